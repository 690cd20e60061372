/*
 * Builds login and account-binding requests to the CGI backend. Their JSON replies become maps
 * handed to a LoginOperationListener, or a boolean handed to a BindStateListener. Guest login, key
 * login and the bind-state query put their values in the query string, while binding and the
 * Google Plus login send parameter maps. Most callbacks pass a failed request's error through
 * unchanged and turn a missing JSON field into a business error with a null map or false.
 * thirdAccountBind instead reports failure inside its map.
 */
package com.syvitia.sdk.service;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.bean.IGGLoginInfo;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.util.MD5;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGLoginService extends IGGService {
	protected static String TAG = "IGGLoginService";
	/**
	 * Sent as the "version" query parameter of keyLogin.
	 */
	public static String ACCESS_KEY_VERSION = "1.1";

	public void guestLogin(IGGLoginInfo logininfo,
			final LoginOperationListener listener) {
		int keep_time = logininfo.getKeep_time();
		String m_guest = "";
		// Any exception while encoding is swallowed and leaves m_guest empty in the URL, while the
		// signature below still uses the unencoded guest value.
		try {
			m_guest = URLEncoder.encode(logininfo.getM_guest(), "utf-8");
		} catch (Exception e) {
		}

		Log.i(TAG, "login m_guest:" + logininfo.getM_guest());
		final String m_key = logininfo.getM_key();
		final String m_device_type = logininfo.getM_device_type();
		
		// Signature example: guest "g", secret "s" and key "k" hash the string "gsk". The hex
		// digest is lowercased with Locale.US so the result does not depend on the device locale.
		String m_data = new MD5().getMD5ofStr(logininfo.getM_guest() + IGGSDK.sharedInstance().getSecretKey() + m_key).toLowerCase(Locale.US);

		// Only m_guest is URL-encoded; the key, signature, device type, keep time and game id are
		// appended as they are.
		String URL = IGGURLHelper.getCGIURL("/public/guest_user_login_igg")
				+ "?m_guest=" + m_guest + "&m_key=" + m_key + "&m_data="
				+ m_data + "&m_device_type=" + m_device_type + "&keep_time="
				+ keep_time + "&m_game_id=" + IGGSDK.sharedInstance().getGameId();
		Log.i(TAG, "login url:" + URL);
		super.CGIRequest(URL, null, new CGIRequestListener() {

			@Override
			public void onCGIRequestFinished(IGGError _error,
					JSONObject _responseJSON, String _responseRaw) {
				if (_error.isOccurred()) {
					Log.w(TAG, "guestLogin request failed: " + _responseRaw);
					listener.onLoginOperationFinished(_error, null);
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					try {
						// Every field is required. The first missing one jumps to the catch, so
						// the listener never sees a partial map.
						map.put("IggId", _responseJSON.getString("iggid"));
						map.put("login", _responseJSON.getString("login"));
						map.put("AccessKey",
								_responseJSON.getString("access_key"));
						map.put("platformUid", _responseJSON.getString("platformUid"));
						map.put("hasbind", _responseJSON.getString("hasbind"));
					} catch (JSONException e) {
						Log.w(TAG,
								"guestLogin JSONException: " + e.getMessage());
						listener.onLoginOperationFinished(IGGError.businessError(e), null);
						e.printStackTrace();
						// Returning here stops the listener from being called a second time with
						// the incomplete map.
						return;
					}

					listener.onLoginOperationFinished(_error, map);
				}
			}
		});
	}

	public interface LoginOperationListener {
		/**
		 * 
		 * @param _error
		 * @param _map
		 */
		public void onLoginOperationFinished(IGGError _error,
				Map<String, Object> _map);
	}

	public interface BindStateListener {
		/**
		 * 
		 * @param _error
		 * @param _state
		 */
		public void onBindStateFinished(IGGError _error, boolean _state);
	};

	/**
	 * get bind state
	 * 
	 */
	public void getBindState(String IggId, final BindStateListener listener) {

		// The IGG id is appended to the URL without encoding.
		String URL = IGGURLHelper.getCGIURL("/iggaccount/CheckHasBind")
				+ "?m_id=" + IggId + "&m_game_id="+ IGGSDK.sharedInstance().getGameId();

		super.CGIRequest(URL, null, new CGIRequestListener() {

			@Override
			public void onCGIRequestFinished(IGGError _error,
					JSONObject _responseJSON, String _responseRaw) {
				if (_error.isOccurred()) {
					Log.w(TAG, "getBindState request failed: " + _responseRaw);
					listener.onBindStateFinished(_error, false);
				} else {
					try {
						// Only the string "1" counts as bound. Any other value, such as "0", gives
						// false.
						listener.onBindStateFinished(
								_error,
								_responseJSON.getString("return").equals("1") ? true
										: false);
					} catch (JSONException e) {
						Log.w(TAG,
								"guestLogin JSONException: " + e.getMessage());

						listener.onBindStateFinished(IGGError.businessError(e), false);
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void keyLogin(String key, final LoginOperationListener listener) {
		final String signedkey = key;

		String URL = IGGURLHelper.getCGIURL("/public/get_iggid_by_key")
				+ "?signed_key=" + signedkey + "&version=" + ACCESS_KEY_VERSION;

		// Unlike the other methods here, this call goes through CGIRequestForFlatStruct. The key
		// and version are placed in the URL unencoded.
		super.CGIRequestForFlatStruct(URL, null, new CGIRequestListener() {

			@Override
			public void onCGIRequestFinished(IGGError _error,
					JSONObject _responseJSON, String _responseRaw) {
				if (_error.isOccurred()) {
					Log.w(TAG, "keyLogin request failed: " + _responseRaw);
					listener.onLoginOperationFinished(_error, null);
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					try {

						String iggid = _responseJSON.getString("iggid");
						Log.e(TAG, "iggid:" + iggid);
						// keep_time is read as a string here, and the map carries login_type
						// rather than the login, access key and bind fields that the other login
						// methods return.
						String login_type = _responseJSON
								.getString("login_type");
						String platformUid = _responseJSON
								.getString("platformUid");
						String keep_time = _responseJSON
								.getString("keep_time");
						Log.e(TAG, "keep_time:" + keep_time);

						map.put("IggId", iggid);
						map.put("login_type", login_type);
						map.put("platformUid", platformUid);
						map.put("keep_time", keep_time);
						listener.onLoginOperationFinished(_error, map);
					} catch (JSONException e) {
						Log.w(TAG,
								"keyLogin JSONException: " + e.getMessage());
						listener.onLoginOperationFinished(IGGError.businessError(e), null);

						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 
	 * @param accessKey
	 * @param thirdType
	 * @param thirdAccessKey
	 * @param listener
	 */
	public void thirdAccountBind(String accessKey, String thirdType,
			String thirdAccessKey, final LoginOperationListener listener) {
		// These values go in a parameter map instead of the URL, and "3rd_access_key" holds the
		// third-party token.
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("access_key", accessKey);
		parameters.put("s_type", thirdType);
		parameters.put("3rd_access_key", thirdAccessKey);
		parameters.put("m_game_id", IGGSDK.sharedInstance().getGameId());

		super.CGIRequest(
				IGGURLHelper.getCGIURL("/public/GuestBind3rdByKey"),
				parameters, new CGIRequestListener() {
					@Override
					public void onCGIRequestFinished(IGGError _error,
							JSONObject _responseJSON, String _responseRaw) {
						Map<String, Object> map = new HashMap<String, Object>();
						try {
							Log.w(TAG, "thirdAccountBind request : "
									+ _responseRaw);
							// On success, the server's "return" value is copied as "success" with
							// errCode "0". On failure, success is "0" and errCode is read by
							// parsing the raw body again, so a non-JSON body ends in the
							// business-error branch.
							if (_error.isNone()) {
								map.put("success",
										_responseJSON.getString("return"));
								map.put("errCode", "0");
							} else {
								map.put("success", "0");
								JSONObject obj = new JSONObject(_responseRaw);
								map.put("errCode", obj.getString("errCode"));
							}

							// NoneError is sent even when the request failed, so callers must read
							// the "success" and "errCode" entries to tell the outcome.
							listener.onLoginOperationFinished(
									IGGError.NoneError(), map);
						} catch (JSONException e) {
							e.printStackTrace();
							listener.onLoginOperationFinished(
									IGGError.businessError(e), null);
						}
					}
				});

	}

	/**
	 * Derives the guest id from the SDK's device register ids and signs it with the secret key,
	 * client key and game id. Before any request it throws an Exception whose message starts with
	 * a numeric code and '#' when the token, guest id or game id is null or empty.
	 */
	public void thirdAccountLogin(final IGGLoginInfo loginInfo,
			final LoginOperationListener listener) throws Exception {
		final String m_google_plus_token = loginInfo.getGoogle_plus_token();
		final String deviceRegisterIds = IGGSDK.sharedInstance().getDeviceRegisterId();
		Log.i(TAG, "deviceRegisterIds=======>"+IGGSDK.sharedInstance().getDeviceRegisterId());
		String deviceid = "";
		String gaid = "";
		String mac = "";
		String aid = "";
		// A comma means a list of name=value pairs. The preferred value is gaid, then mac, then
		// aid; for example "mac=aa,aid=bb" leaves gaid empty and picks "aa".
		if (deviceRegisterIds.indexOf(",") != -1) {
			String[] ary = deviceRegisterIds.split(",");
			for (int i = 0; i < ary.length; i++) {
				if (ary[i].split("=")[0].equals("gaid")) {
					gaid = ary[i].split("=")[1];
				}
				if (ary[i].split("=")[0].equals("mac")) {
					mac = ary[i].split("=")[1];
				}
				if (ary[i].split("=")[0].equals("aid")) {
					aid = ary[i].split("=")[1];
				}
			}
			if (gaid.equals("")) {
				if (mac.equals("")) {
					deviceid = aid;
				} else {
					deviceid = mac;
				}
			} else {
				deviceid = gaid;
			}
		} else {
			// Without a comma the string is one pair, and its value is taken whatever its name;
			// "aid=bb" gives "bb".
			deviceid = deviceRegisterIds.split("=")[1];
		}
		final String m_guest = deviceid;
		final String m_key = loginInfo.getM_key();
		final String m_device_type = loginInfo.getM_device_type();
		final String m_game_id = IGGSDK.sharedInstance().getGameId();
		final int keep_time = loginInfo.getKeep_time();

		// Computed before the checks below. Unlike guestLogin's signature, this one also covers
		// the game id.
		final String m_data = new MD5().getMD5ofStr(m_guest + IGGSDK.sharedInstance().getSecretKey() + m_key + m_game_id).toLowerCase(Locale.US);
		if (m_google_plus_token == null || m_google_plus_token.equals("")) {
			throw new Exception("100005#Error parameter:m_google_plus_token");
		} else if (m_guest == null || m_guest.equals("")) {
			throw new Exception("100007#Error parameter:m_guest");
		} else if (m_game_id == null || m_game_id.equals("")) {
			throw new Exception("100006#Error parameter:m_game_id.");
		} else {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("m_google_plus_token", m_google_plus_token);
			parameters.put("m_guest", m_guest);
			parameters.put("m_key", m_key);
			parameters.put("m_data", m_data);
			parameters.put("m_device_type", m_device_type);
			parameters.put("m_game_id", m_game_id);
			parameters.put("keep_time", String.valueOf(keep_time));

			CGIRequest(IGGURLHelper.getCGIURL("/public/google_plus_login_igg"),
					parameters, new CGIRequestListener() {
						@Override
						public void onCGIRequestFinished(IGGError _error,
								JSONObject _responseJSON, String _responseRaw) {

							if (_error.isOccurred()) {
								Log.w(TAG, "rdAccountLogin request failed: "
										+ _responseRaw);
								listener.onLoginOperationFinished(_error, null);
							} else {
								Map<String, Object> map = new HashMap<String, Object>();
								try {

									// Requires the same five fields as guestLogin. The listener is
									// called inside the try only after all of them are present,
									// and any missing field yields a business error with a null
									// map.
									map.put("IggId",
											_responseJSON.getString("iggid"));
									map.put("login",
											_responseJSON.getString("login"));
									map.put("AccessKey",
											_responseJSON
													.getString("access_key"));
									map.put("platformUid",
											_responseJSON
													.getString("platformUid"));
									map.put("hasbind",
											_responseJSON.getString("hasbind"));
									listener.onLoginOperationFinished(_error,
											map);
								} catch (JSONException e) {
									Log.w(TAG,
											"rdAccountLogin JSONException: "
													+ e.getMessage());
									listener.onLoginOperationFinished(IGGError.businessError(e),
											null);

									e.printStackTrace();
								}
							}
						}
					});
		}

	}
}
