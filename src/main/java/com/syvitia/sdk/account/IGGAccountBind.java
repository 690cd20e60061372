/*
 * Runs the account-binding calls of the IGG SDK against its CGI server. They check whether a guest
 * device id already maps to an account, bind an access key to a device, attach the current session
 * to an existing or a new IGG account, and bind it to Google Play through an OAuth token. The CGI
 * methods build a parameter map, send it through a fresh IGGService or IGGLoginService, and turn
 * the asynchronous response into a listener callback. IGGAccountSession.currentSession supplies
 * the access key and is marked bound on success, so a session must exist before those methods run.
 * IGGSDK.sharedInstance supplies the game id, the secret key and the application.
 */
package com.syvitia.sdk.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.MD5;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	账号绑定
 */
public class IGGAccountBind {
    private static final String TAG = "IGGAccountBind";
	/**
	 * Request codes for startActivityForResult; bindToGooglePlay passes 1002 when it launches the
	 * recovery intent of a UserRecoverableAuthException, so callers match that value in
	 * onActivityResult.
	 */
	final public static int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	final public static int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
	final public static int REQUEST_CODE_GOOGLEAUTHEXCEPTION = 1003;
	
	/**
	 * Used by bindToExistingAccount and bindToNewAccount: success gives (true, null, ""), and
	 * failure gives a B-code or the raw numeric server code plus a description that may be empty.
	 */
	public interface IGGBindListener{
		void onBindFinished(boolean success, String code, String message);
	}
	public interface checkDeviceIDBindListener{
		void onBindFinished(boolean success, String errCode, String errmeg);
	}

	/**
	 * Asks GetMIDBy3rdId whether deceviceID, sent as a guest-type b_key, is mapped. A return of
	 * "0" gives (true, "0", deceviceID), and any other return gives (false, "1", returnValue). A
	 * transport error gives "400", and a nonzero errCode or a broken response gives "401".
	 */
	public void checkDeviceIDBind(final String deceviceID , final checkDeviceIDBindListener listener){
		String API = IGGURLHelper.getCGIURL("/public/GetMIDBy3rdId");
		HashMap<String, String> parameters = new HashMap<String, String>();
		Log.i(TAG, "checkDeviceIDBind b_key:"+deceviceID);
		parameters.put("b_key", deceviceID);
		parameters.put("s_type", "guest");
		new IGGService().CGIGeneralRequest(API, parameters, new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGError error, JSONObject responseJSON, String responseRaw) {
                // The transport error is checked first, so responseJSON is never read when the
                // request itself failed.
                if (error.isOccurred()) {
					listener.onBindFinished(false,"400","");
                } else {
                    String errorCode = "400";
					String errorDes ="";
                    try {
                        String errCode = responseJSON.getString("errCode");
						Log.i("bindAssessKeytoDevice", "errCode:"+errCode);
                        int errorCodeInt = Integer.parseInt(errCode);
                        switch (errorCodeInt) {
                            case 0://cgi success
								JSONObject result = responseJSON.getJSONObject("result");
								// Reads result, then key "0", then return; for
								// {"errCode":"0","result":{"0":{"return":"0"}}} the listener gets
								// (true, "0", deceviceID).
								String  returnValue = result.getJSONObject("0").getString("return");

								Log.i("bindAssessKeytoDevice", "check result:"+returnValue);

								if (returnValue!=null&&returnValue.equals("0")) {
									//success
									listener.onBindFinished(true,"0",deceviceID);
								} else {
									listener.onBindFinished(false,"1",returnValue);
								}
								break;

                            default:
								errorCode = "401";
								errorDes = "server error";
								listener.onBindFinished(false,errorCode,errorDes);
                                break;
                        }
                    }catch (JSONException e) {
						e.printStackTrace();
                        Log.e(TAG, errorDes);
						errorCode = "401";
						errorDes = "The errCode field is missing within the JSON object";
						listener.onBindFinished(false,errorCode,errorDes);
                    }
                }
            }
        });
	}

	public interface BindDeviceListener{
		void onBindFinished(boolean success, String errCode, String errmeg);
	}

	/**
	 * Binds the session's access key to b_key as a guest bind, signing the request with an MD5
	 * over the key, b_key, the enhanced secret, a timestamp and the type.
	 */
	public void bindAssessKeytoDevice(String decevice_key, String b_key, final BindDeviceListener listener) {
		String API = IGGURLHelper.getCGIURL("/public/BindToIggByKey");

		// The current epoch milliseconds as a decimal string; the same m_key is both hashed and
		// sent, so the two always agree.
		String m_key = System.currentTimeMillis()+"";
		MD5 md5 = new MD5();
		// The concatenation order is accessKey + b_key + secret + m_key + "guest". Locale.US keeps
		// the lowercasing of the hex digest independent of the device locale.
		String   m_data = md5.getMD5ofStr(IGGAccountSession.currentSession.getAccesskey()+b_key+IGGSDK.sharedInstance().getEnhancedSecretKey()+m_key+"guest").toLowerCase(Locale.US);

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("signed_key", IGGAccountSession.currentSession.getAccesskey());
		parameters.put("b_key", b_key);
		parameters.put("s_type","guest");
		parameters.put("m_key", m_key);
	    parameters.put("m_data", m_data);
	    parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());

		Log.i(TAG, " b_key:" + b_key);
		new IGGService().CGIGeneralRequest(API, parameters, new IGGService.CGIRequestListener() {
            @Override
            public void onCGIRequestFinished(IGGError error, JSONObject responseJSON, String responseRaw) {
                // A transport failure reports (false, "400", "") and skips parsing.
                if (error.isOccurred()) {
                    listener.onBindFinished(false, "400", "");
                } else {

                    String errorDes = "";
                    boolean success= false;
					try {
						String errCode = responseJSON.getString("errCode");
						Log.i("bindAssessKeytoDevice", "errCode:"+errCode);
						int errorCodeInt = Integer.parseInt(errCode);

						// errCode 0 reads the return value: "1" sets description "success", and
						// anything else sets "fail". Each listed 1000xx code sets success true
						// with a fixed description, and unlisted codes set success false with an
						// empty one. The code passed on is the numeric errCode, so 100015 arrives
						// as (true, "100015", "GetMIDBy3rdId:Users already bind to igg"), and
						// callers tell outcomes apart by code and description.
						switch (errorCodeInt) {
							case 0://cgi success

								JSONObject result = responseJSON.getJSONObject("result");
								String  returnValue = result.getJSONObject("0").getString("return");
								Log.i("bindAssessKeytoDevice", "check result:"+returnValue);
								if (returnValue!=null&&returnValue.equals("1")) {
									success = true;
									errorDes = "success";

								} else {
									success = true;
									errorDes = "fail";
								}

								break;

							case 100001:
								success = true;
								errorDes = "Error parameter:signed_key";
								break;
							case 100002:
								success = true;
								errorDes = "Error parameter:b_key";
								break;
							case 100003:
								success = true;
								errorDes = "Error parameter:s_type";
								break;
							case 100005:
								success = true;
								errorDes = "The parameters are not supported";
								break;
							case 100006:
								success = true;
								errorDes = "Error parameter:m_key";
								break;
							case 100007:
								success = true;
								errorDes = "Error parameter:m_data";
								break;
							case 100008:
								success = true;
								errorDes = "valid data:m_valid_key";
								break;
							case 100011:
								success = true;
								errorDes = "get_iggid_by_key:iggid is empty";
								break;

							case 100015:
								success = true;
								errorDes = "GetMIDBy3rdId:Users already bind to igg";

								break;

							default:
								success = false;
								break;
						}

						listener.onBindFinished(success,String.valueOf(errorCodeInt),errorDes);
					}catch (JSONException e) {
						e.printStackTrace();
						Log.e(TAG, errorDes);
						errorDes = "The errCode field is missing within the JSON object";
						listener.onBindFinished(false,"100016",errorDes);
					}
				}
			}
        });
    }
    
    /**
     * Bind current IGG account to a pre-existing IGG account.
     * The listener receives B101, B102, B201 or B202 for known server error codes.
     */
	public void bindToExistingAccount(String userName, String password, final IGGBindListener listener){
		// Sends access key, game id, Build.MODEL as device type, user name and password.
		// CGIRequest is used here, and its errors can carry a BUSINESS type whose userData holds
		// the server JSON.
		String API = IGGURLHelper.getCGIURL("/public/GuestBindParentAccountByKey");
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("access_key", IGGAccountSession.currentSession.getAccesskey());
	    parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());
	    parameters.put("m_device_type", Build.MODEL);
	    parameters.put("m_name", userName);
	    parameters.put("m_pass", password);
	    
	    new IGGService().CGIRequest(API, parameters, new IGGService.CGIRequestListener() {
			
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject responseJSON,
											 String responseRaw) {
				// The session is flagged as bound before the callback, so a listener reading
				// IGGAccountSession already sees hasBind true.
				if(error.isNone()){
					IGGAccountSession.currentSession.setHasBind(true);
					listener.onBindFinished(true, null, "");
				}else {
                    String errorCode = "B000";
                    String errorDes = "";
                    // For business errors, userData is cast to JSONObject and its errCode mapped:
                    // 100042 to B101, 100031 and 100032 to B102, 100043 to B201, 100045 to B202.
                    // Other codes pass through as their decimal string, and the description stays
                    // empty unless parsing fails.
                    if (error.getType() == IGGError.Type.BUSINESS) {
                        JSONObject userDate = (JSONObject)error.userData;
                        try {
                            int errCode = userDate.getInt("errCode");
                            switch (errCode) {
                                case 100042:
                                    errorCode = "B101";
                                    break;
                                case 100031:
                                case 100032:
                                    errorCode = "B102";
                                    break;
                                case 100043:
                                    errorCode = "B201";
                                    break;
                                case 100045:
                                    errorCode = "B202";
                                    break;
                                default:
                                    errorCode = String.valueOf(errCode);
                                    break;
                            }
                        } catch (JSONException e) {
                            errorCode = "B000";
                            errorDes = "The errCode field is missing within the JSON object";
                            e.printStackTrace();
                            Log.e(TAG, errorDes);
                        }
                    } else {
                        // Non-business errors always report B000, with the message of the wrapped
                        // exception when there is one, otherwise the additional description.
                        errorCode = "B000";
                        if (error.getOriginal() == null) {
                            errorDes = error.addtionalDescription;
                        } else {
                            errorDes = error.getOriginal().getMessage();
                        }
                    }
                    listener.onBindFinished(false, errorCode, errorDes);
                }
			}
		});
	}
    
    /**
     * Bind current IGG account to a new IGG account. 
     */
	public void bindToNewAccount(String userName, String password, String email, final IGGBindListener listener){
		// Creates a new IGG account from the current access key; the password is sent twice, as
		// m_pass and m_pass2, along with the email.
		String API = IGGURLHelper.getCGIURL("/public/CreateIGGAccountByKey");
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("access_key", IGGAccountSession.currentSession.getAccesskey());
	    parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());
	    parameters.put("m_name", userName);
	    parameters.put("m_pass", password);
	    parameters.put("m_pass2", password);
	    parameters.put("email", email);

	    new IGGService().CGIRequest(API, parameters, new IGGService.CGIRequestListener() {
			
			@Override
			public void onCGIRequestFinished(IGGError error, JSONObject responseJSON,
											 String responseRaw) {
				if(error.isNone()){
					IGGAccountSession.currentSession.setHasBind(true);
					listener.onBindFinished(true, null, "");
				}else {
                    String errorCode = "B000";
                    String errorDes = "";
                    if (error.getType() == IGGError.Type.BUSINESS) {
                        JSONObject userDate = (JSONObject)error.userData;
                        try {
                            int errCode = userDate.getInt("errCode");
                            // Mapping for account creation: 100008 and 100009 become B103, 100011
                            // to 100013 become B104, and anything else passes through as its
                            // number.
                            switch (errCode) {
                                case 100008:
                                case 100009:
                                    errorCode = "B103";
                                    break;
                                case 100011:
                                case 100012:
                                case 100013:
                                    errorCode = "B104";
                                    break;
                                default:
                                    errorCode = String.valueOf(errCode);
                                    break;
                            }
                        } catch (JSONException e) {
                            errorCode = "B000";
                            errorDes = "The errCode field is missing within the JSON object";
                            e.printStackTrace();
                            Log.e(TAG, errorDes);
                        }
                    } else {
                        errorCode = "B000";
                        if (error.getOriginal() == null) {
                            errorDes = error.addtionalDescription;
                        } else {
                            errorDes = error.getOriginal().getMessage();
                        }
                        // Debug log of the error type on the non-business path only.
                        Log.d(TAG , "xxx: " + error.getType().toString());
                    }
                    listener.onBindFinished(false, errorCode, errorDes);
                }
			}
		});
	}
	
	public interface BindListener{
		/**
		 * This callback will be called when bind request has finished
		 * @param success true->bind succeeded; false otherwise
		 * @param alreadyBound true->the target account has already been bound; false otherwise
		 * @param recoverable true when this call failed due to a recoverable auth error, for which a recovery activity has been started
		 */
		void onBindFinished(boolean success, boolean alreadyBound, boolean recoverable);

	}
	/**
	 * Bind user account to Google Play account.
	 */
	@SuppressWarnings("unchecked")
	public void bindToGooglePlay(final String email, final Activity activity, final BindListener listener){
		// GoogleAuthUtil.getToken blocks, so the token is fetched in doInBackground.
		// invalidateToken removes it from the local cache so a later call gets a fresh one, while
		// the string already obtained is still returned and sent on.
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					Log.i(TAG, "bindToGooglePlay email:"+email+" | context:"+IGGSDK.sharedInstance().getApplication());
					String accessToken = GoogleAuthUtil.getToken(IGGSDK.sharedInstance().getApplication(), email, "oauth2:https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.profile");
					GoogleAuthUtil.invalidateToken(IGGSDK.sharedInstance().getApplication(), accessToken);
					return accessToken;
				} catch (GooglePlayServicesAvailabilityException playEx) {
					playEx.printStackTrace();
				} catch (UserRecoverableAuthException recoverableException) {
					// A recoverable auth error starts its recovery intent and returns a marker
					// string, which onPostExecute turns into (false, false, true).
					activity.startActivityForResult(recoverableException.getIntent(), REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
					return "UserRecoverableAuthException";
				} catch (GoogleAuthException authEx) {
					authEx.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Play Services availability, other auth, argument and IO failures all fall
				// through to null, reported as (false, false, false).
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// Runs on the UI thread: null means failure, the marker means recovery was
				// started, and any other string is a token handed to handleThirdBind as type
				// "googleplus".
				if(result!=null){
					String accessToken = (String) result;
					if(accessToken.equals("UserRecoverableAuthException")) listener.onBindFinished(false, false, true);
					else {
						handleThirdBind("googleplus", accessToken, listener);
					}
				}else{
					listener.onBindFinished(false, false, false);
				}
			}
		};
		// Starts the task with a single null argument; doInBackground ignores its params.
		task.execute((Void) null);
	}
	
	/**
	 * Sends the access key, the third-party type and the token through IGGLoginService. Success
	 * "1" marks the session bound and reports (true, false, false), while errCode 10023 or 10024
	 * reports alreadyBound as (false, true, false).
	 */
	private void handleThirdBind(String type, String third_id, final BindListener listener){
		// Now access_token is ready to be sent to IGG server to complete bind process
		IGGLoginService login = new IGGLoginService();
		login.thirdAccountBind(IGGAccountSession.currentSession.getAccesskey(), type, third_id, new IGGLoginService.LoginOperationListener() {
			@Override
			public void onLoginOperationFinished(IGGError error, Map<String, Object> getInfo) {
				// Any service error reports plain failure without reading getInfo.
				if(error.isOccurred()){
					listener.onBindFinished(false, false, false);
				}else {
					// getInfo values are cast to String, so "success" and, on failure, "errCode"
					// must be present as strings for the equals checks that follow.
					String success = (String)getInfo.get("success");
					if(success.equals("1")){// Bind succeeded, mark session as bound
						IGGAccountSession.currentSession.setHasBind(true);
						listener.onBindFinished(true, false, false);
					}else{
						String code = (String)getInfo.get("errCode");
						// Both 10023 and 10024 give the same callback; any other code is a plain
						// failure with alreadyBound false.
						if(code.equals("10023")){
							listener.onBindFinished(false, true, false);
						}else if(code.equals("10024")){
							listener.onBindFinished(false, true, false);
						}else {
							listener.onBindFinished(false, false, false);
						}
					}
				}
			}
		});
	}

}
