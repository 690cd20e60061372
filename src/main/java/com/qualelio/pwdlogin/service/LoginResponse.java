package com.qualelio.pwdlogin.service;

/** The result of LoginManager.doLogin, handed to the caller's thread. */
public interface LoginResponse {
	/**
	 * sess is the session value taken from the answer's sess field.
	 */
	void loginSuc(String userName, String uid, String sess);

	void loginFail(int errCode, String errInfo);
}
