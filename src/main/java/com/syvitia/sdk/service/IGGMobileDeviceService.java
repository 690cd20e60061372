/*
 * Sends push-device and user records to the device-registration endpoints, and reads back
 * message-marking results and the list of message types. Each public method builds either a map of
 * string form fields or a query string. It resolves the URL through
 * IGGURLHelper.getDeviceRegisterAPI and passes it to postRequest or getRequest, and the anonymous
 * GeneralRequestListener then reports to one of the nested listener interfaces. The game id, the
 * application context and the country and language all come from the IGGSDK shared instance, so
 * that instance must be set up before any call. No state is kept between calls.
 */
package com.syvitia.sdk.service;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.bean.IGGMobileDeviceInfo;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.util.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGMobileDeviceService extends IGGService {

	/**
	 * Marks that a message has been opened by a user.
	 */
	public static final String MESSAGE_STATE_OFFLINE_READ = "4";
	/**
	 * These string codes, along with MESSAGE_STATE_OFFLINE_READ and MESSAGE_STATE_ONLINE_ARRIVAL,
	 * can be passed as markMessage's newState, which sends the value unchanged as q_status.
	 */
	public static final String MESSAGE_STATE_OFFLINE_ARRIVAL = "2";

	protected static final String TAG = "IGGMobileDeviceService";

	public static final String MESSAGE_STATE_ONLINE_ARRIVAL = "5";

	/**
	 * The listener interface for an object interested in receiving notifications from the device registration process.
	 */
	public interface DeviceRegistrationListener {
		/**
		 * Called when the device registration request finished.
		 *
		 * @param err empty if the request is successful
		 */
		void onDeviceRegistrationFinished(IGGError err);
	}

	/**
	 * Receives only the transport error from updateUser; the response body is not passed on.
	 */
	public interface UpdateUserListener{
		void onUpdateUserListenerFinished(IGGError err);
	}

	/**
	 * The listener interface for an object interested in receiving notifications from the message marking process.
	 */
	public interface messageMarkingListener {
		/**
		 * Called when the message marking request finished.
		 *
		 * @param err empty if the request is successful
		 */
		void onMessageMarkingFinished(IGGError err, boolean result);
	}

	public interface DeviceListener {
		void onSuccessListener(String rid, String regid);
	}

	/**
	 * Listener for loading the supported message types
	 *
	 */
	public interface MessageTypesListener {
		/**
		 * msgTypes is null whenever an error is reported; on success it holds each entry of the
		 * server's types array, in order.
		 */
		void onMessageTypesLoadFinished(IGGError err, String[] msgTypes);
	}

	/**
	 * Register the device to receive push notifications
	 */
	public void registerDevice(String regId,final String IGGID,String deivceAdId, final DeviceRegistrationListener listener) {
		// Every value is sent as a string form field: d_type is fixed at "3" for each
		// registration, and the IGG ID fills both iggid and nickname.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("d_type", "3");
		map.put("iggid", IGGID);
		Log.i(TAG,"g_id value: "+ IGGSDK.sharedInstance().getGameId());
		// getGameId() is converted with toString, so a null game id throws here before any request
		// is made.
		map.put("g_id", IGGSDK.sharedInstance().getGameId().toString());
		Log.i(TAG,"d_regid value: "+ regId);
		map.put("d_regid", regId);

		Log.i(TAG, "tz_timezone value: "+ DeviceUtil.getTimeZoneOffset());
		// Concatenating with the empty string turns the offset into text, whatever its numeric
		// type.
		map.put("tz_timezone", ""+DeviceUtil.getTimeZoneOffset());

		Log.i(TAG,"d_country value: "+DeviceUtil.getCountryCode(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US));
		// Upper-casing with Locale.US keeps the result independent of the device locale, so for
		// example "tr" becomes "TR" even on a Turkish-locale device.
		map.put("d_country", DeviceUtil.getCountryCode(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US));

		Log.e(TAG,"d_language: "+DeviceUtil.getLanguage(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US));
		map.put("d_language", DeviceUtil.getLanguage(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US));

		if( IGGSDK.sharedInstance().getApplication()==null){
			Log.e(TAG,"IGGSDK.sharedInstance().getContext() value: null ");
		}

		Log.i(TAG,"IGGID value: "+ IGGID);
		map.put("nickname", IGGID);

		Log.i(TAG,"d_imei value: "+ DeviceUtil.getIMEI(IGGSDK.sharedInstance().getApplication()));
		map.put("d_imei", DeviceUtil.getIMEI(IGGSDK.sharedInstance().getApplication()));

		Log.i(TAG,"d_wifi_address value: "+ DeviceUtil.getLocalMacAddress(IGGSDK.sharedInstance().getApplication()));
		map.put("d_wifi_address", DeviceUtil.getLocalMacAddress(IGGSDK.sharedInstance().getApplication()));

		Log.i(TAG,"d_adid value:"+ deivceAdId);
		map.put("d_adid",deivceAdId);

		Log.i(TAG,"d_android_id: "+ Settings.Secure.getString(IGGSDK.sharedInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
		// ANDROID_ID is read through the application's content resolver, so getApplication() must
		// be non-null by this point.
		map.put("d_android_id",Settings.Secure.getString(IGGSDK.sharedInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));

		Log.i(TAG,"d_serial_id: "+ DeviceUtil.getDeviceSerial());
		map.put("d_serial_id", DeviceUtil.getDeviceSerial());

		Log.i(TAG,"d_model: "+ Build.MODEL);
		map.put("d_model", Build.MODEL);

		Application application=IGGSDK.sharedInstance().getApplication();

		// This one TelephonyManager supplies both the SIM operator code and the network operator
		// name sent below.
		TelephonyManager phoneMgr=(TelephonyManager)application.getSystemService(Context.TELEPHONY_SERVICE);

		Log.i(TAG,"d_manufacturer: "+ Build.MANUFACTURER);
		map.put("d_manufacturer",Build.MANUFACTURER);

		Log.i(TAG,"d_os_version: "+ Build.VERSION.RELEASE);
		map.put("d_os_version", Build.VERSION.RELEASE);

		Log.i(TAG,"d_operator_code: "+ phoneMgr.getSimOperator());
		map.put("d_operator_code", phoneMgr.getSimOperator());

		Log.i(TAG,"d_operator_name: "+ phoneMgr.getNetworkOperatorName());
		map.put("d_operator_name", phoneMgr.getNetworkOperatorName());


		String URL = IGGURLHelper.getDeviceRegisterAPI("/api/register_device.php");

		// Registration posts through a newly created IGGService instead of this object's inherited
		// postRequest, as the other methods use.
		IGGService service = new IGGService();
		service.postRequest(URL, map, new GeneralRequestListener() {
			@Override
			public void onGeneralRequestFinished(IGGError err, Integer statusCode,String responseString) {
				Log.i(TAG,"registerDevice responseString:" + responseString);
				// The response body is only logged; the listener gets the transport error alone,
				// so it cannot see the content of a response that arrived.
				listener.onDeviceRegistrationFinished(err);
			}
		});
	}

	/**
	 * Update register device
	 */
	public void updateRegisterDevice(IGGMobileDeviceInfo iggMobileDeviceInfo, final String regId, String status, final DeviceRegistrationListener listener) {
		HashMap<String, String> map = new HashMap<String, String>();
		String URL = IGGURLHelper.getDeviceRegisterAPI("/api/set_device.php");
		// The old registration id comes from iggMobileDeviceInfo and goes out as d_regid, while
		// the regId argument travels as new_regid.
		map.put("d_regid", iggMobileDeviceInfo.getD_regid());
		map.put("g_id", IGGSDK.sharedInstance().getGameId().toString());

		map.put("tz_timezone", ""+DeviceUtil.getTimeZoneOffset());

		map.put("d_country", DeviceUtil.getCountryCode(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US));

		Log.e(TAG,"d_language:"+DeviceUtil.getLanguage(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US));
		map.put("d_language", DeviceUtil.getLanguage(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US));

		map.put("new_regid", regId);

		// The mute window is always sent as empty strings.
		map.put("d_status", status);
		map.put("d_mute_start", "");
		map.put("d_mute_end", "");

		super.postRequest(URL, map, new GeneralRequestListener() {
			@Override
			public void onGeneralRequestFinished(IGGError err, Integer statusCode,String responseString) {
				// Only the transport error reaches the listener; the response body is ignored.
				listener.onDeviceRegistrationFinished(err);
			}
		});
	}
	
	/**
	 * Update user
	 */
	public void updateUser(String mtIdsString,final UpdateUserListener listener) {
		HashMap<String, String> map = new HashMap<String, String>();
		String URL = IGGURLHelper.getDeviceRegisterAPI("/api/set_user.php");
		// The IGG ID is read from IGGAccountSession.currentSession, so a session must exist before
		// this is called.
		map.put("iggid", IGGAccountSession.currentSession.getIGGId());
		map.put("g_id", IGGSDK.sharedInstance().getGameId().toString());
		map.put("nickname", IGGSDK.sharedInstance().getGameId().toString());
		// last_login_time is the current time in milliseconds since the epoch, written as decimal
		// text.
		map.put("last_login_time", Long.toString(System.currentTimeMillis()));
		// mtIdsString is sent exactly as given; no format is checked here.
		map.put("mt_ids", mtIdsString);
		super.postRequest(URL, map, new GeneralRequestListener() {
			@Override
			public void onGeneralRequestFinished(IGGError err, Integer statusCode,String responseString) {
				listener.onUpdateUserListenerFinished(err);
			}
		});
	}

	/**
	 * UnRegister the device
	 */
	public void unregisterDevice(String regId, final DeviceRegistrationListener listener) {
		String URL = IGGURLHelper.getDeviceRegisterAPI("/api/unregister_device.php");
		HashMap<String, String> map = new HashMap<String, String>();
		// getGameId() goes into the String map without toString, and only g_id and d_regid
		// identify the device to remove.
		map.put("g_id", IGGSDK.sharedInstance().getGameId());
		map.put("d_regid", regId);

		super.postRequest(URL, map, new GeneralRequestListener() {

			@Override
			public void onGeneralRequestFinished(IGGError err, Integer statusCode,String responseString) {
				listener.onDeviceRegistrationFinished(err);
			}
		});
	}
	
	/**
	 * Mark the states of a message
	 */
	public void markMessage(String msgId, String newState, final messageMarkingListener listener) {
		String URL = IGGURLHelper.getDeviceRegisterAPI("/api/set_msg_opened.php");
	
		Log.i(TAG,String.format("Mark state of message %s with %s", msgId, newState));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("qid", msgId);
		// newState is sent without any check against the MESSAGE_STATE_ constants above.
		map.put("q_status", newState);

		super.postRequest(URL, map, new GeneralRequestListener() {

			@Override
			public void onGeneralRequestFinished(IGGError err, Integer statusCode,String responseString) {
				// The result is true only when errCode is "0" and result.return.success is "1". In
				// every other case the flag is false, and err is the transport error passed
				// through unchanged. If parsing throws, the listener gets that transport error, or
				// else a business error that wraps the exception.
				String errCode = null;
				try {
					Log.i(TAG,"responseString: " + responseString);
					JSONObject rootGson = new JSONObject(responseString);
					errCode = rootGson.getString("errCode");
					// Android's getString coerces values, so a numeric 0 in the JSON also arrives
					// as "0" and matches.
					if (errCode.equals("0")) {
						JSONObject resultGson = rootGson.getJSONObject("result");
						JSONObject returnGson = resultGson.getJSONObject("return");

						if (returnGson.getString("success").equals("1")) {
							listener.onMessageMarkingFinished(err, true);
						} else {
							listener.onMessageMarkingFinished(err, false);
						}
					} else {
						listener.onMessageMarkingFinished(err, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onMessageMarkingFinished(err.isOccurred() ? err : IGGError.businessError(e), false);
				}
			}
		});
	}

	/**
	 * Load the supported message type
	 */
	public void loadMessageTypes(final MessageTypesListener listener) {
		// The game id is appended as a query parameter, so this is a GET that sends no form map.
		String URL = String.format("%s?g_id=%s", IGGURLHelper.getDeviceRegisterAPI("/api/get_msg_type.php"), IGGSDK.sharedInstance().getGameId());
		super.getRequest(URL, null, new GeneralRequestListener() {

			@Override
			public void onGeneralRequestFinished(IGGError err, Integer statusCode,String responseString) {

				// The response carries 32 extra characters after the JSON body; drop them before parsing.
				// No body, or one too short for that, is the request's error or a remote one.
				if (responseString == null || responseString.length() < 32) {
					listener.onMessageTypesLoadFinished(err.isOccurred() ? err : IGGError.remoteError(null), null);
					return;
				}
				// For a 100-character response the first 68 characters are parsed; a response of
				// exactly 32 characters becomes the empty string, which fails in the JSONObject
				// constructor below.
				responseString = responseString.substring(0, responseString.length() - 32);

				try {
					JSONObject rootGson = new JSONObject(responseString);
					String errCode = rootGson.getString("errCode");
					// A missing key makes getString throw rather than return null, so absent
					// fields reach the JSONException catch; each business rejection here yields
					// businessError(null) and a null array.
					if (errCode == null || !errCode.equals("0")) {
						listener.onMessageTypesLoadFinished(IGGError.businessError(null), null);
						return;
					}

					JSONObject resultGson = rootGson.getJSONObject("result");
					JSONObject returnGson = resultGson.getJSONObject("return");

					String res = returnGson.getString("success");
					if (res == null || !res.equals("1")) {
						listener.onMessageTypesLoadFinished(IGGError.businessError(null), null);
						return;
					}

					JSONArray data = returnGson.getJSONArray("types");
					// An empty types array counts as a failure, so a successful callback always
					// carries at least one type.
					if (data == null || data.length() == 0) {
						listener.onMessageTypesLoadFinished(IGGError.businessError(null), null);
						return;
					}

					int typesCount = data.length();
					String[] types = new String[typesCount];
					for (int i = 0; i < typesCount; i++) {
						// Non-string entries are coerced by getString, so numeric type ids arrive
						// as their text form.
						types[i] = data.getString(i);
					}

					// On success the request's own err object is passed on unchanged, together
					// with the types.
					listener.onMessageTypesLoadFinished(err, types);
				} catch (JSONException e) {
					// Malformed JSON, including the empty string left by trimming, ends here with
					// businessError(e) and a null array.
					listener.onMessageTypesLoadFinished(IGGError.businessError(e), null);
					e.printStackTrace();
				}
			}
		});

	}
}
