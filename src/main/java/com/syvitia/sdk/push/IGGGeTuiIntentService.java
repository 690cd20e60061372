/*
 * Receives push-service broadcasts and dispatches on the integer "action" extra. Action 10001
 * carries a JSON payload. Its "m_qid" message id is reported back through
 * IGGMobileDeviceService.markMessage, as an online or offline arrival depending on whether the
 * app's package owns the top running task. Action 10002 carries a client id, which is compared
 * with the one saved by IGGGeTuiPushStorageService. A changed id is stored and then registered
 * along with the saved IGG id. Any other action is only logged.
 */
package com.syvitia.sdk.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGMobileDeviceService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GeTuiIntentService for your own deal with push system event & message.
 */
public class IGGGeTuiIntentService extends BroadcastReceiver {

	private static final String TAG = "IGGGeTuiIntentService";
	
	public IGGGeTuiIntentService() {
	 }

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// getInt returns 0 when the "action" key is absent, and 0 matches no case, so such a
		// broadcast is only logged.
		int action = extras.getInt("action");

		Log.d(TAG, "onReceive() action:" + action);
		switch (action) {
		case 10001:
			// 获取透传数据
			byte[] payload = extras.getByteArray("payload");
			if (payload != null) {
				// Decodes the bytes with the platform default charset before parsing them as a
				// JSON object.
				String data = new String(payload);
				Log.d(TAG, "Get payload data:" + data);
				if (data!=null) {
					try {
						JSONObject json = new JSONObject(data);
						// A payload that is not JSON, or that lacks "m_qid", throws JSONException;
						// the catch below logs it and no message is marked.
						String messageId = json.getString("m_qid");
						Log.i(TAG, "Received messageId: "+messageId);
						String queueState;
						// When this app's package owns the top running task, the message is marked
						// as an online arrival. Any other result, including an empty task list,
						// marks it offline.
						if (isAppInForeground(context)) {
							Log.i(TAG, "Received message when app in foreground");
							queueState = IGGMobileDeviceService.MESSAGE_STATE_ONLINE_ARRIVAL;
						} else {
							Log.i(TAG, "Received message when app in background");
							queueState = IGGMobileDeviceService.MESSAGE_STATE_OFFLINE_ARRIVAL;
						}
						Log.i(TAG, "State of queue to be updated to: "+queueState);
						IGGMobileDeviceService mobileDeviceUtility = new IGGMobileDeviceService();
						// The marking result arrives through the listener and is only logged from
						// the boolean; the error object is not read.
						mobileDeviceUtility.markMessage(messageId, queueState, new IGGMobileDeviceService.messageMarkingListener() {

							@Override
							public void onMessageMarkingFinished(
									IGGError _error, boolean _ret) {
								if (_ret) {
									Log.i(TAG, "markMessage success");
								} else {
									Log.i(TAG, "markMessage failed");
								}
							}
						});
					} catch (JSONException e) {
						Log.w(TAG, "Data format error:" + data);
						Log.w(TAG, "Data format error:" + e.getMessage());
					}
					
				}
			}
			
			break;

		case 10002:
			// 获取ClientID(CID)
			String registrationId = extras.getString("clientid");
			Log.d(TAG, "registrationId:" + registrationId);


			final IGGGeTuiPushStorageService serivce = new IGGGeTuiPushStorageService();
			String currentRegId = serivce.currentRegId();
			String currentIGGId = serivce.currentIGGId();
			// The new id is saved before registration is sent. A later broadcast with the same id
			// therefore takes the already-registered branch, whatever this registration's outcome
			// was.
			if (!currentRegId.equals(registrationId)) {
				serivce.setRegId(registrationId);
				Log.d(TAG, "storaged registrationId: "+currentRegId);
				Log.d(TAG, "current registrationId: "+registrationId);
				//#### 注册设备
				IGGMobileDeviceService deviceService = new IGGMobileDeviceService();
				// Copied into a final local so the anonymous listener can log it.
				final String deviceSN = registrationId;
				deviceService.registerDevice(registrationId, currentIGGId, "",  new IGGMobileDeviceService.DeviceRegistrationListener() {
					@Override
					public void onDeviceRegistrationFinished(IGGError _error) {
						if (_error.isOccurred()) {
							Log.d(TAG, "registrationId:"+deviceSN +" Registered Device  failure");
						} else {
							Log.d(TAG, "registrationId:"+deviceSN +" Registered Device  successfully");
						}

					}

				});

			} else {
				Log.d(TAG, "registrationId: "+registrationId +" has already been registered");
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Both branches run the same check against different sources: the SDK's application when one
	 * is set, otherwise the receiver's context. Only the single entry from getRunningTasks(1) is
	 * compared, by package name.
	 */
	public boolean isAppInForeground(Context context) {
		boolean resultFlag;
		if (IGGSDK.sharedInstance().getApplication() != null) {
			ActivityManager am = (ActivityManager) IGGSDK.sharedInstance().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (topActivity.getPackageName().equals(IGGSDK.sharedInstance().getApplication().getPackageName())) {
					resultFlag = true;
				} else {
					resultFlag = false;
				}
			} else {
				resultFlag = false;
			}
		} else {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (topActivity.getPackageName().equals(context.getPackageName())) {
					resultFlag = true;
				} else {
					resultFlag = false;
				}
			} else {
				resultFlag = false;
			}
		}
		return resultFlag;
	}
}
