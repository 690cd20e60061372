package com.qualelio.pwdlogin.service;

import android.content.Context;

import org.json.JSONObject;

/** Logs in with a user name and password on the account server. */
public class LoginManager {
	private final Context context;

	public LoginManager(Context context) {
		this.context = context;
	}

	/**
	 * savePwd "yes" saves the login as the recent record on success. A recent login (isRecent)
	 * replays a saved record, whose password is already hashed.
	 */
	public void doLogin(final String userName, String password, final String savePwd, boolean isRecent, final LoginResponse response) {
		// A saved record already holds the hash. Hashing it again would send the hash of the hash
		// instead.
		final String pwd = isRecent ? password : QualelioLogin.hash(password);
		QualelioLogin.getInstance().request("login.php", new String[] { "name", userName, "pwd", pwd }, new QualelioLogin.Answer() {
			public void onAnswer(JSONObject json) {
				if (json == null) {
					response.loginFail(-1, "network error");
				} else if (json.optInt("error", -1) != 0) {
					response.loginFail(json.optInt("error", -1), json.optString("msg"));
				} else {
					// The hashed pwd is what gets saved, so the record can be replayed with
					// isRecent true.
					if ("yes".equals(savePwd)) {
						new LoginRecordsManager(context).saveLoginRecord(userName, pwd);
					}
					response.loginSuc(json.optString("name"), json.optString("uid"), json.optString("sess"));
				}
			}
		});
	}
}
