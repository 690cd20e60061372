package com.qualelio.pwdlogin.service;

/** The result of RegManager.doReg, handed to the caller's thread. */
public interface RegResponse {
	/**
	 * name and userId come from the answer's name and uid fields.
	 */
	void regSuc(String name, String userId);

	void regFail(int errCode, String errInfo);
}
