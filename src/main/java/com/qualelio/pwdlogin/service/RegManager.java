package com.qualelio.pwdlogin.service;

import android.content.Context;

import org.json.JSONObject;

/** Registers a user name and password on the account server. */
public class RegManager {
	private final Context context;

	public RegManager(Context context) {
		this.context = context;
	}

	/** savePwd "yes" saves the new account as the recent login record on success. */
	public void doReg(final String userName, String password, String confirm, final String savePwd, final RegResponse response) {
		// The confirmation is hashed the same way, so equal inputs send equal values.
		final String pwd = QualelioLogin.hash(password);
		QualelioLogin.getInstance().request("register.php", new String[] { "name", userName, "pwd", pwd, "confirm", QualelioLogin.hash(confirm) }, new QualelioLogin.Answer() {
			public void onAnswer(JSONObject json) {
				if (json == null) {
					response.regFail(-1, "network error");
				} else if (json.optInt("error", -1) != 0) {
					response.regFail(json.optInt("error", -1), json.optString("msg"));
				} else {
					if ("yes".equals(savePwd)) {
						// Saves the hash, the same form LoginManager saves, so the record replays
						// through doLogin with isRecent true.
						new LoginRecordsManager(context).saveLoginRecord(userName, pwd);
					}
					response.regSuc(json.optString("name"), json.optString("uid"));
				}
			}
		});
	}
}
