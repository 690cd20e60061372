/*
 * Signs a player in and keeps the shared session current. It can restore a stored session, log in
 * as a guest by device identifier, log in with a Google Play OAuth token, or log in and register
 * with a username and password against CGI endpoints. Each request carries the game id and a keep
 * time of ACCESS_KEY_EXPIRED_IN seconds. On success the login paths replace the static
 * IGGAccountSession.currentSession and record the last login time; registration replaces it only
 * when asked to. Failures pass along the result of invalidateCurrentSession, and results reach
 * callers only through the listener interfaces.
 */
package com.syvitia.sdk.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.sdk.IGGAppProfile;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.sdk.service.IGGService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGAccountLogin {
	public static final String TAG = "IGGLogin";
	
	/**
	 * Used by login and loginAsGuest. onLocalSessionExpired is reached only when a stored session
	 * fails verification; every other outcome, including failure with a null or invalidated
	 * session, goes to onLoginFinished.
	 */
	public interface LoginListener {
		public void onLoginFinished(IGGAccountSession session);
		public void onLocalSessionExpired(boolean expired, IGGAccountSession session);
	};

	/**
	 * Used only by loginWithGooglePlay, which passes false as the second argument in every call
	 * shown here.
	 */
	public interface SwitchLoginListener {
		public void onSwitchLoginFinished(IGGAccountSession session, boolean cancelBecauseSessionExisted);
	};
	
	/**
	 * businessCode is "0" on success, "B001" for an unusable success response, "B101" for mapped
	 * server codes, the raw server errCode otherwise, or "B000" when no code could be read.
	 */
	public interface IGGLoginListener {
		public void onLoginFinished(IGGAccountSession session, String businessCode, String description);
	};


	/**
	 * On any failure IGGId is the string "0" and businessCode carries the error.
	 */
	public interface IGGRegisterListener {
		public void onRegisterFinished(String IGGId, String businessCode, String description);
	};




	/**
	 * 30 × 24 × 3600 = 2592000 seconds. It is sent as the server keep time and also drives
	 * getExpireTime. It is mutable, so changing it affects every later request.
	 */
	public static int ACCESS_KEY_EXPIRED_IN = 2592000; // 30 days

	// 尝试C1获取session,在LoginListener回调中
	public void login(final LoginListener listener) {
		// Tries the stored session first and falls back to guest login only when that session is
		// not valid.
		Log.i(TAG, "Attempt to restore session from local storage");
		
		final IGGAccountSession session = IGGAccountSession.restoreAsCurrent();
		
		// 1. 本机有有效session
		if (session.isValid()) {
			Log.i(TAG, "Session fetched from local storage is valid:");
			session.dumpToLogCat();
			
			// 合理有效期过后离开游戏又重进将执行验证
			session.verifyIfNeed(new IGGAccountSession.IGGSessionListener() {
				@Override
				public void onSessionExpired(boolean sessionExpired, boolean sessionIDChanged, IGGAccountSession session) {
					// An expiry or a changed session ID both count as a lost session. The listener
					// then gets onLocalSessionExpired, and the last login time is not updated.
					if(sessionExpired || sessionIDChanged){
						listener.onLocalSessionExpired(true, session);	
					} else {					
						listener.onLoginFinished(session);
					IGGAppProfile.sharedInstance().updateLastLoginTime();
				}							
				}
			});
		}else{
		// 2.本机没session 
		Log.i(TAG, "Session fetched from local storage is valid. Trying to login as guest with device identifier");
			try {
				// Building IGGDeviceGuest happens inside the try, so a failure there also reports
				// a null session.
				loginAsGuest(new IGGDeviceGuest(), listener);
			} catch (Exception e) {
				listener.onLoginFinished(null);
			}
		}
	}
	
	// 2.设备游客登录
	public void loginAsGuest(IGGGuest guest, final LoginListener listener) {
		Log.i("GuestLoginOperation","requestLogin");
		IGGLoginInfo logininfo = new IGGLoginInfo();

		try {
			// If the guest identifier cannot be read, a null session is reported and no request is
			// sent; current session is left untouched, unlike the later failure paths.
			logininfo.setM_guest(guest.getIdentifier());
		} catch (Exception e) {
			e.printStackTrace();
			listener.onLoginFinished(null);
			return;
		}
		// The expiry string is computed locally when the request is built, not taken from the
		// server reply.
		String expireTime = getExpireTime();
		
		Log.i("GuestLoginOperation","expireTime："+expireTime);
		// m_key is the current epoch time in milliseconds written as a decimal string.
		logininfo.setM_key(System.currentTimeMillis()+"");
		logininfo.setKeep_time(ACCESS_KEY_EXPIRED_IN);
		logininfo.setM_game_id(IGGSDK.sharedInstance().getGameId());
		// Copied into a final local so the anonymous listener can capture it.
		final String finalExpireTime = expireTime;
		
		IGGLoginService	service = new IGGLoginService();	
		service.guestLogin(logininfo, new IGGLoginService.LoginOperationListener(){					
					@Override
					public void onLoginOperationFinished(IGGError error, Map<String, Object> result) {
						if(error.isOccurred()) {
							listener.onLoginFinished(IGGAccountSession.invalidateCurrentSession());
						} else { 
							// Here the server's login field is compared as the string "1"; any
							// other value invalidates the current session.
							if (!((String)result.get("login")).equals("1")) {
								listener.onLoginFinished(IGGAccountSession.invalidateCurrentSession());				
							} else {
								// IggId goes through toString, so a non-string value is accepted.
								// A hasbind value of "1" marks the session as bound.
								IGGAccountSession.currentSession =  IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, result.get("IggId").toString(), (String) result.get("AccessKey"), ((String)result.get("hasbind")).equals("1"), finalExpireTime);
								listener.onLoginFinished(IGGAccountSession.currentSession);
								IGGAppProfile.sharedInstance().updateLastLoginTime();
							}
						}
					}				
		});	
	}

	/**
	 * 为google+登录获取token
	 */

	// 4.接入google+登录
	public void loginWithGooglePlay (final String email, final Activity activity, final SwitchLoginListener listener){	
		// GoogleAuthUtil.getToken blocks, so it runs in doInBackground; onPostExecute then
		// continues on the UI thread.
		AsyncTask<Object, Integer, Object> loginTask = new AsyncTask<Object, Integer, Object>() {		

			@Override
			protected Object doInBackground(Object... params) {
				Object token = null; 
				try {
					Log.i("loginWithGooglePlay",email+"oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile"+activity.getApplicationContext());
					
					token = GoogleAuthUtil.getToken(activity.getApplicationContext(), email, "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile");
					Log.i("loginWithGooglePlay","get google play account token");
					// Clearing the cached token makes the next getToken fetch a fresh one, while
					// the string already obtained is still returned and sent.
					GoogleAuthUtil.invalidateToken(activity.getApplicationContext(), (String) token);
					Log.i("loginWithGooglePlay","GoogleAuthUtil.invalidateToken");
					return token;
				} catch (GooglePlayServicesAvailabilityException e) {		
					Log.i("loginWithGooglePlay","GooglePlayServicesAvailabilityException: "+e.getMessage());

				} catch (UserRecoverableAuthException e) {
					// Starts Google's consent screen with
					// IGGAccountBind.REQUEST_CODE_RECOVER_FROM_AUTH_ERROR and returns a marker
					// string, so onPostExecute sends no callback. The caller must retry after that
					// activity result.
					activity.startActivityForResult(e.getIntent(), IGGAccountBind.REQUEST_CODE_RECOVER_FROM_AUTH_ERROR);
					return "UserRecoverableAuthException";
				} catch (GoogleAuthException e) {
					Log.i("loginWithGooglePlay","GoogleAuthException: "+e.getMessage());
				} catch (IOException e) {
					Log.i("loginWithGooglePlay","IOException: "+e.getMessage());
				}
				// Availability, auth and I/O errors are only logged; the null result becomes
				// onSwitchLoginFinished(null, false).
				return null;
			}

			@Override
			protected void onPostExecute(Object token) {			
				if (token==null) {
					listener.onSwitchLoginFinished(null, false);	
				} else if (((String)token).equals("UserRecoverableAuthException")) {				
					// 用户需先完成授权，此处不回调
				} else {
					IGGLoginInfo logininfo = new IGGLoginInfo();
					logininfo.setGoogle_plus_token((String)token);
					// This request sends the SDK's device register id as m_guest together with the
					// Google token.
					logininfo.setM_guest(IGGSDK.sharedInstance().getDeviceRegisterId());
					logininfo.setM_key(System.currentTimeMillis()+"");
					logininfo.setM_game_id(IGGSDK.sharedInstance().getGameId());
					logininfo.setKeep_time(ACCESS_KEY_EXPIRED_IN);
					final String expireTime =  getExpireTime(); 
					try {

						IGGLoginService service = new IGGLoginService();
						service.thirdAccountLogin(logininfo, new IGGLoginService.LoginOperationListener() {
							@Override
							public void onLoginOperationFinished(
									IGGError error, Map<String, Object> result) {
								if (error.isNone()) {
									if (((String)result.get("login")).equals("1")) {
										// 扩展信息，保存第三方账号
										HashMap<String, String> extra = new HashMap<String, String>();
										extra.put("email", email);
										// 切换账号， 将session 内容覆盖并重新登录
										IGGAccountSession session =  IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.GOOGLE_PLAY, (String) result.get("IggId"), result.get("AccessKey").toString(), true, expireTime);
										session.setExtra(extra);
										IGGAccountSession.currentSession = session;
										listener.onSwitchLoginFinished(IGGAccountSession.currentSession, false);
										IGGAppProfile.sharedInstance().updateLastLoginTime();
									} else {
										listener.onSwitchLoginFinished(IGGAccountSession.invalidateCurrentSession(), false);	
									}
								} else {
									listener.onSwitchLoginFinished(IGGAccountSession.invalidateCurrentSession(), false);

								}
							}				
						});


					} catch (Exception e) {
						// Exceptions thrown while starting the request are reported as a null
						// session, without invalidating the current one.
						listener.onSwitchLoginFinished(null, false);
						e.printStackTrace();
					}
				}
			}

		};

		// The single null argument is ignored, because doInBackground never reads params.
		loginTask.execute((Void)null);	
	}




	// 2.2 IGG ID登录
	public void loginWithIGGAccount(String username, String IGGPassword, final IGGLoginListener listener){
		String API = IGGURLHelper.getCGIURL("/public/igg_login");

		HashMap<String, String> parameters = new HashMap<String, String>();  
		parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		parameters.put("m_name", username);
		parameters.put("m_pass", IGGPassword);
		parameters.put("m_keeptime", String.valueOf(ACCESS_KEY_EXPIRED_IN));  // in seconds

		final String expireTime = getExpireTime(); 

		IGGService service = new IGGService();
		service.CGIRequestForFlatStruct(API, parameters, new IGGService.CGIRequestListener() {

			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject jsonResult, String responseBody) {
				if (error.isNone()) {
					try{
						// Unlike the guest path, login is read as an integer here; any value other
						// than 1 gives "B001".
						if (jsonResult.getInt("login") != 1) {
							listener.onLoginFinished(IGGAccountSession.invalidateCurrentSession(), "B001", "The value of field login is not equal to integer 1, expected 0");
							return;
						}else{
							IGGAccountSession.currentSession =  IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.IGG, jsonResult.get("iggid").toString(), (String) jsonResult.get("access_key"), true, expireTime);
							listener.onLoginFinished(IGGAccountSession.currentSession, "0", "");
							IGGAppProfile.sharedInstance().updateLastLoginTime();
						}

					} catch(JSONException e) {
						e.printStackTrace();
						// A parse failure, for example a missing iggid, also gives "B001", with
						// the exception message as the description.
						listener.onLoginFinished(IGGAccountSession.invalidateCurrentSession(), "B001", e.getMessage());
					}
				}
				else {
					// "B000" stays for non-business errors and for business errors whose errCode
					// cannot be read.
					String errCode = "B000"; // 类型不符
					String desc = "";

					if (error.getType() == IGGError.Type.BUSINESS) {
						int tempCode = -1; // 未知
						JSONObject inner = (JSONObject)error.userData;

						try {
							tempCode = inner.getInt("errCode");
							// Server codes 100005 and 100006 collapse into "B101"; any other code
							// passes through as its decimal string, so 100007 becomes "100007".
							switch (tempCode) {
							case 100005:
							case 100006:
								errCode = "B101"; break;
							default:
								errCode = String.valueOf(tempCode);  
							}
						}catch(JSONException e) {
							desc = "The errCode field is missing within the JSON object";
							e.printStackTrace();
							Log.e(TAG, desc);
						}
					}else{
						// The description comes from the wrapped exception's message when there is
						// one, otherwise from addtionalDescription.
						if (error.getOriginal() == null) desc = error.addtionalDescription;
						else desc = error.getOriginal().getMessage();
					}

					listener.onLoginFinished(IGGAccountSession.invalidateCurrentSession(), errCode, desc);
				}
			}	
		});

	}


	// 1.2 IGG ID 注册
	public void registerIGGAccount(String username, String password, String email, final IGGRegisterListener listener){
		// Registers without creating a session.
		registerIGGAccount(username, password, email, false, listener);
	}

	public void registerIGGAccount(String username, String password, String email, final boolean loginAtSameTime, final IGGRegisterListener listener){
		String API = IGGURLHelper.getCGIURL("/public/igg_register");	

		HashMap<String, String> parameters = new HashMap<String, String>();  
		parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());
		parameters.put("m_name", username);
		parameters.put("m_pass", password);
		// The same password is sent as both m_pass and the m_pass2 confirmation.
		parameters.put("m_pass2", password);
		parameters.put("email", email);
		parameters.put("m_keeptime", String.valueOf(ACCESS_KEY_EXPIRED_IN));

		final String expireTime = getExpireTime(); 

		IGGService service = new IGGService();
		service.CGIRequestForFlatStruct(API, parameters, new IGGService.CGIRequestListener() {
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject jsonResult,	String responseBody) {
				if (error.isNone()) {
					try {
						if (jsonResult.getInt("login") != 1) {
							listener.onRegisterFinished("0", "B001", "The value of field login is not equal to integer 1, expected 0");
						}
						else {
							// Only with loginAtSameTime is the shared session replaced, and even
							// then updateLastLoginTime is not called. The IGGId is reported either
							// way.
							if (loginAtSameTime) {
								IGGAccountSession.currentSession =  IGGAccountSession.quickCreate(IGGSDKConstant.IGGLoginType.IGG, jsonResult.get("iggid").toString(), (String) jsonResult.get("access_key"), true, expireTime);
							}
							
							listener.onRegisterFinished(jsonResult.get("iggid").toString(), "0", "");
						}
					}catch(JSONException e) {
						e.printStackTrace();
						listener.onRegisterFinished("0", "B001", e.getMessage());
					}
				} 
				else {
					String errCode = "B000"; // 类型不符
					String desc = "";

					if (error.getType() == IGGError.Type.BUSINESS) {
						int tempCode = -1; // 未知
						JSONObject inner = (JSONObject)error.userData;
						try {
							tempCode = inner.getInt("errCode");  
							// Mapping: 100002/100003 → "B101", 100005 → "B102", 100008/100009 →
							// "B103", 100011–100013 → "B104". Note that 100005 maps to "B101" on
							// login but to "B102" here.
							switch (tempCode) {
							case 100002:
							case 100003:
								errCode = "B101";
								break;
							case 100005:
								errCode = "B102";
								break;
							case 100009: 
							case 100008:
								errCode = "B103";
								break;
							case 100013:
							case 100011: 
							case 100012:
								errCode = "B104";
								break;
							default:
								errCode = String.valueOf(tempCode);  
							}
						}catch(JSONException e) {
							desc = "The errCode field is missing within the JSON object or some unexcepted error occured during the reading process. Details: " + e.getMessage();
							e.printStackTrace();
							Log.e(TAG, desc);
						}
					}
					else {
						if (error.getOriginal() == null) desc = error.addtionalDescription;
						else desc = error.getOriginal().getMessage();
					}

					listener.onRegisterFinished("0", errCode, desc);
				}
			}	
		});
	}


	/**
	 * Formats now plus the keep time as yyyy-MM-dd HH:mm:ss in the device's default time zone. The
	 * 1000L keeps the product in long: 2592000 × 1000 = 2,592,000,000 would overflow int's
	 * 2,147,483,647.
	 */
	private String getExpireTime(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		return df.format(new Date().getTime() + ACCESS_KEY_EXPIRED_IN * 1000L);
	}




}
