/*
 * Manages GCM push for the app as a lazily created singleton. initialize reuses a registration ID
 * stored for the current app version, or registers on a worker thread. The new ID, the IGG ID and
 * the advertising ID are then handed to the main handler, which registers the device with the
 * backend. Only after that succeeds is the ID saved with the app version, and a success or failure
 * string is broadcast to receivers added through registerReceiver. Static onMessage and the
 * instance onMessageRead report message states to the server. uninitialize clears the stored ID
 * and unregisters from GCM, and onDestroy unregisters receivers and closes the GCM client.
 */
package com.syvitia.sdk.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGMobileDeviceService;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.LocalStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IGGGCMPushNotification implements IIGGPushNotification {

    /**
     * Created on the first sharedInstance call and kept for the life of the process.
     */
    private static IGGGCMPushNotification instance;
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * The only message code hander acts on; showMsg sends it.
     */
    public static final int REGISTERREQUEST = 2;
    private static final String TAG = "IGGPushNotification";

    /**
     * Storage key for the ID. The app's versionCode is stored beside it under
     * PROPERTY_APP_VERSION.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Action of the broadcasts sent to the receivers registered through registerReceiver().
     */
    private static final String NOTIFICATION_ACTION = "com.syvitia.sdk.push.NOTIFICATION_ACTION";
    /**
     * Extra key carrying the result string in each broadcast. It equals NOTIFICATION_ACTION, so
     * receivers read the extra under the action string.
     */
    public static final String BROADCAST_EXTRA_KEY = "com.syvitia.sdk.push.NOTIFICATION_ACTION";

    /**
     * Makes repeated initialize calls no-ops. It is cleared only on uninitialize's worker thread,
     * and only if unregistering does not throw.
     */
    private boolean isInitialized = false;
    private boolean isSupported = true;

    private AsyncTask<Void, Void, Void> registerTask;

    private Context context;
    private GoogleCloudMessaging gcm;
    private LocalStorage storage;
    /**
     * Created on first registerReceiver; onDestroy unregisters every entry and drops the list.
     */
    private ArrayList<BroadcastReceiver> registeredMessageReceivers;

    /**
     * A Handler with no Looper argument binds to the thread that creates the singleton. The
     * backend registration below runs on that thread, not on the GCM worker thread.
     */
    private Handler hander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final String registrationId;
            switch (msg.what) {
                case REGISTERREQUEST:
                    // The map is built by showMsg with keys "registrationId", "iggId" and "adId".
                    HashMap<String, Object> result = (HashMap<String,Object>)msg.obj;
                    registrationId = (String)result.get("registrationId");
                    final String iggId = (String)result.get("iggId");
                    final String adId = (String)result.get("adId");

                    Log.i(TAG,"registrationId :" + registrationId);
                    IGGMobileDeviceService service = new IGGMobileDeviceService();

                    service.registerDevice(registrationId, iggId, adId, new IGGMobileDeviceService.DeviceRegistrationListener() {
                        @Override
                        public void onDeviceRegistrationFinished(IGGError error) {
                            // The ID is stored only when the backend accepted it. After a failure
                            // nothing is saved, so the next initialize registers again.
                            if (error.isNone()) {
                                // Save registration ID to local storage
                                storeRegistrationId(registrationId);
                                // Reply message to plugin
                                sendBroadcast(IGGSDKConstant.GCM_REGISTERED_SUCCESS_INFO);
                            } else {
                                sendBroadcast(IGGSDKConstant.GCM_REGISTERED_FAIL_INFO);
                            }
                        }
                    });

                    break;

                default:
                    break;
            }
        }
    };

    private IGGGCMPushNotification() {
        // The application comes from IGGSDK, so IGGSDK must be set up before the first
        // sharedInstance call.
        this.context = IGGSDK.sharedInstance().getApplication();

        // Check device for GCM support
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.context);
        // Either failed check sets isSupported to false, but construction goes on and the instance
        // is still returned.
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i(TAG, "This device GCM is not supported. No valid Google Play Services APK found");
            this.isSupported = false;
        }

        // Check if device has the GoogleCloudMessaging dependencies
        try {
            // Throws UnsupportedOperationException when the device lacks the GCM framework
            // package, which is caught just below.
            GCMRegistrar.checkDevice(this.context);
        } catch (UnsupportedOperationException e) {

            // Package com.google.android.gsf not found
            Log.e(TAG, "GCM does not been supported by this device, package com.google.android.gsf not found");
            this.isSupported = false;
        }

        // Check if the required permissions has been added to AndroidManifest.xml
        GCMRegistrar.checkManifest(this.context);
    }

    /**
     * Not synchronized; the first caller's thread becomes the Looper thread of hander.
     */
    public static IGGGCMPushNotification sharedInstance() {
        if (instance == null) {
            instance = new IGGGCMPushNotification();
        }
        return instance;
    }
    //------------------------------------------------------------------------------------------------
    // IIGGPushNotification implementation
    //------------------------------------------------------------------------------------------------

    @Override
    public boolean isSupported() {
        return this.isSupported;
    }

    /**
     * Starts GCM push: registers the device with GCM unless a registration ID
     * for the current app version is already stored locally.
     */
    @Override
    public IIGGPushNotification initialize(String IGGID) {
        if (!this.isInitialized) {
            this.isInitialized = true;
            this.gcm = GoogleCloudMessaging.getInstance(this.context);
            String registrationId = getRegistrationId(this.context);
            // An empty result covers both "never stored" and "stored under another app version".
            // For example, an ID saved at versionCode 12 is reused at 12, but triggers a new
            // registration at 13.
            if (registrationId.equals("")) {
                // Register device with GCM server
                this.gcmRegisterDevice(IGGID);
            }else{
                Log.i(TAG,  " device successfully registered." + "registrationId Already exists. registrationId:" + registrationId);
            }
        }

        return this;
    }

    /**
     * gcm.register blocks on the network, so registration, the advertising ID lookup and the
     * hand-off all run on a new thread.
     */
    private void gcmRegisterDevice(final String IGGID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (gcm == null) {
                        Log.i(TAG,"GoogleCloudMessaging Start Initialization");
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    Log.i(TAG, "GoogleCloudMessaging Successful Initialization");

                    // Register with GCM server
                    String registrationId = gcm.register(IGGSDK.sharedInstance().getGCMSenderId());
                    Log.i(TAG, "Device registered, registration ID=" + registrationId);

                    // Get advertising info
                    String adId = "";
                    // If no advertising info is returned, the empty string is sent as adId.
                    AdvertisingIdClient.Info adInfo = DeviceUtil.getAdvertisingIdInfo(IGGSDK.sharedInstance().getApplication());
                    if (adInfo != null) {
                        adId = adInfo.getId();
                    }

                    // Send the registration ID to the server on the main thread
                    showMsg(registrationId,IGGID,adId);

                } catch (IOException ex) {
                    // Nothing is broadcast on this failure, so registered receivers get neither
                    // the success nor the failure string.
                    Log.e(TAG, "gcmRegisterDevice Error :" + ex.getMessage());
                }
            }
        }).start();
    }

    /**
     * 获取本地保存的Reg ID
     */
    private String getRegistrationId(Context context) {
        // Reassigns the shared storage field on each call, always to the "GCMInfo_file" store.
        storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(),"GCMInfo_file");

        String registrationId = storage.readString(PROPERTY_REG_ID);
        if (registrationId.equals("")) {
            Log.i(TAG, "Registration not found.");
            return "";
        }

        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = storage.readInt(PROPERTY_APP_VERSION);
        int currentVersion = getAppVersion(context);
        // The stale ID is not erased here; it is simply treated as absent until a new one
        // overwrites it.
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }

        return registrationId;
    }

    /**
     * Writes the ID together with the current versionCode. This pairing is what getRegistrationId
     * later checks.
     */
    private void storeRegistrationId(String regId) {
        storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(),"GCMInfo_file");

        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving registrationId: " + regId);
        storage.writeString(PROPERTY_REG_ID, regId);
        Log.i(TAG, "Saving registrationId on app version: " + appVersion);
        storage.writeInt(PROPERTY_APP_VERSION, appVersion);
    }

    /**
     * Clears the stored registration ID and unregisters the device from GCM.
     */
    @Override
    public void uninitialize() {
        if (this.isInitialized) {
            Log.i(TAG,"gcm start uninitialize");
            // Read on the caller's thread; the worker only uses this captured value.
            final String registrationId = getRegistrationId(context);
            Log.i("registrationId","uninitialize get regid:" + registrationId);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!registrationId.equals("")) {
                            // The stored ID is cleared before unregister is called, so a failed
                            // unregister still leaves no stored ID while isInitialized stays true.
                            storeRegistrationId("");
                            if (gcm == null) {
                                gcm = GoogleCloudMessaging.getInstance(context);
                            }
                            gcm.unregister();
                            Log.i(TAG,"gcm uninitialize success");
                        }
                        isInitialized = false;
                        Log.i("isInitialized","isInitialized value:"+isInitialized);
                    } catch (IOException ex) {
                        Log.e(TAG, "gcm uninitialize error: " + ex.getMessage());
                    }
                }
            }).start();
        }
    }

    /**
     * Marks the received message on the server as received in foreground ("5")
     * or in background ("2").
     */
    public static void onMessage(Context context, Intent intent) {
        // Both values are read from the GCM data extras "msg" and "m_qid".
        String message = intent.getExtras().getString("msg");
        String messageId = intent.getExtras().getString("m_qid");

        Log.i(TAG, "Received message: " + message);
        Log.i(TAG, "Received messageId: " + messageId);

        String messageState;
        // Chooses between the ONLINE and OFFLINE arrival states, based on whether this app owns
        // the top running task.
        if (isAppInForeground(context)) {
            Log.i(TAG, "Received message when app in foreground");
            messageState = IGGMobileDeviceService.MESSAGE_STATE_ONLINE_ARRIVAL;
        } else {
            Log.i(TAG, "Received message when app in background");
            messageState = IGGMobileDeviceService.MESSAGE_STATE_OFFLINE_ARRIVAL;
        }

        Log.i(TAG, "State of queue to be updated to: " + messageState);

        IGGMobileDeviceService service = new IGGMobileDeviceService();
        service.markMessage(messageId, messageState,  new IGGMobileDeviceService.messageMarkingListener(){
            @Override
            public void onMessageMarkingFinished(IGGError error, boolean marked){
                if (marked) {
                    Log.i(TAG, "markMessage success");
                } else {
                    Log.i(TAG, "markMessage failed");
                }
            }
        });
    }

    /**
     * Marks the message as read with the OFFLINE_READ state. The messageId is expected to be the
     * "m_qid" that the notification put into the opened activity's intent.
     */
    public void onMessageRead(String messageId) {
        IGGMobileDeviceService service = new IGGMobileDeviceService();
        service.markMessage(messageId, IGGMobileDeviceService.MESSAGE_STATE_OFFLINE_READ,  new IGGMobileDeviceService.messageMarkingListener(){
            @Override
            public void onMessageMarkingFinished(IGGError error, boolean marked){
                if (marked) {
                    Log.i(TAG, "onMessageRead success");
                } else {
                    Log.i(TAG, "onMessageRead failed");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (registerTask != null) {
            registerTask.cancel(true);
        }

        // Each receiver added by registerReceiver is unregistered once. The list is then dropped,
        // so later registrations start a new list.
        if (this.registeredMessageReceivers != null) {
            Log.e(TAG,"Destroy unregister Receiver service");
            for (BroadcastReceiver messageReceiver : this.registeredMessageReceivers) {
                if (messageReceiver != null) {
                    this.context.unregisterReceiver(messageReceiver);
                }
            }
        }
        this.registeredMessageReceivers = null;

        if (gcm != null) {
            gcm.close();
        }
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // The version checked against the stored ID. A missing package is rethrown unchecked,
            // so callers get no fallback value.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Only the single most recent task is examined. The app counts as foreground only when
        // that task's top activity is in this package.
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from the registration thread; wrapping the values in a REGISTERREQUEST message moves
     * the backend call onto hander's thread.
     */
    public void showMsg(String registrationId,String IGGID,String adId) {
        Message message = new Message();
        message.what = REGISTERREQUEST;
        HashMap<String, Object> map = new HashMap<String,Object>();
        map.put("registrationId", registrationId);
        map.put("iggId",IGGID);
        map.put("adId",adId);
        message.obj = map;
        hander.sendMessage(message);
    }

    public void registerReceiver(BroadcastReceiver messageReceiver) {
        Log.i(TAG,"register BroadcastReceiver");
        // Filter messages based on action
        this.context.registerReceiver(messageReceiver, new IntentFilter(NOTIFICATION_ACTION));
        if (this.registeredMessageReceivers == null) {
            Log.i(TAG,"init registeredMessageReceivers");
            this.registeredMessageReceivers = new ArrayList<BroadcastReceiver>();
        }
        // No duplicate check: adding the same receiver twice keeps two entries, and onDestroy will
        // unregister it twice.
        this.registeredMessageReceivers.add(messageReceiver);
    }

    /**
     * Broadcasts the message to all receivers listening for NOTIFICATION_ACTION.
     */
    private void sendBroadcast(String IGGMessage) {
        Log.i(TAG,"sendBroadcast:" + IGGMessage);
        // Send message back to the app
        Intent intent = new Intent(NOTIFICATION_ACTION);
        // The result string, such as the registered success or fail info from IGGSDKConstant, is
        // carried under BROADCAST_EXTRA_KEY.
        intent.putExtra(BROADCAST_EXTRA_KEY, IGGMessage);
        this.context.sendBroadcast(intent);
    }
}
