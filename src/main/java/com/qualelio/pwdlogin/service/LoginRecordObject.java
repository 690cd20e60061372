package com.qualelio.pwdlogin.service;

/** One saved login: the user name and the password as the server keeps it. */
public class LoginRecordObject {
	private final String userName;
	private final String pwd;

	/**
	 * Package-private, so records are built inside this package, as LoginRecordsManager does. pwd
	 * holds the hash.
	 */
	LoginRecordObject(String userName, String pwd) {
		this.userName = userName;
		this.pwd = pwd;
	}

	public String getUserName() {
		return userName;
	}

	public String getPwd() {
		return pwd;
	}
}
