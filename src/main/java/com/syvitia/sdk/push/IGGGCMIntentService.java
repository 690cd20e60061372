/*
 * Handles GCM intents on the IntentService worker thread. A data message is reported to the server
 * as received through IGGGCMPushNotification.onMessage, then shown as a notification that opens
 * the app's launcher activity. Send-error and deleted-message events are only logged. Subclasses
 * can change the notification title and icon by overriding two hooks.
 */
package com.syvitia.sdk.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvitia.sdk.R;

public class IGGGCMIntentService extends IntentService {
    protected static final String TAG = "GCMIntentService";

    /**
     * IntentService uses this name for its worker thread.
     */
    public IGGGCMIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e("IGGGCMIntentService","--------onHandleIntent------");
        Context context = getApplicationContext();
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.e("onHandleIntent","Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.e("onHandleIntent","Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                for (int i = 0; i < 4; i++) {
                    Log.i(TAG, "Working... " + (i+1) + "/4 @ " + SystemClock.elapsedRealtime());
                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        Log.e("onHandleIntent",e.getMessage());
                    }
                }

                // Marks the message as received before the notification is shown. The "m_qid"
                // extra read here is the same id that goes into the notification's intent.
                IGGGCMPushNotification.onMessage(context, intent);
                messageHandler(context, intent);
            }
        }
        // Runs on every path, including empty extras and unrecognised types, so the wakeful start
        // of each delivered intent is always completed.
        IGGGcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * If the launch activity class cannot be loaded, no notification is shown; the error is only
     * printed.
     */
    protected void messageHandler(Context context, Intent intent) {
        try {
            generateNotification(context, intent.getExtras().getString("msg"), intent.getExtras().getString("m_qid"), getLaunchActivity(context));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridable hook; the default title is the app_name string resource.
     */
    protected String notificationTitle(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * Overridable hook. The result is used both as the small icon and, decoded to a bitmap, as the
     * large icon.
     */
    protected int notificationIcon(Context context) {
        return R.drawable.icon;
    }

    private void generateNotification(Context context, String message, String messageId, Class<?> cls) {
        int icon = notificationIcon(context);
        String title = notificationTitle(context);
        Intent notificationIntent = new Intent(context, cls);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The opened activity learns which message was opened (IGGGCMPushNotification.onMessageRead).
        notificationIntent.putExtra("m_qid", messageId);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so tapping opens the activity with the newest "m_qid".
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = null;

        int tmpSdkVersion = 0;
        try {
            tmpSdkVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }

        // API levels above 11 use Notification.Builder; older ones use the legacy constructor and
        // setLatestEventInfo.
        if (tmpSdkVersion > 11) {
            Resources res = getResources();
            Bitmap bt = BitmapFactory.decodeResource(res,notificationIcon(context));

            notification = new Notification.Builder(context)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(notificationIcon(context))
                    .setLargeIcon(bt)
                    .setContentIntent(intent)
                    .build();
        } else {
            notification = new Notification(icon,message, System.currentTimeMillis());
            notification.setLatestEventInfo(context,title,message, intent);
        }

        // AUTO_CANCEL removes the notification when tapped. Assigning defaults replaces them, so
        // only the default lights are used.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new message replaces the one already shown instead of
        // stacking.
        notificationManager.notify(0,notification);
    }

    protected Class<?> getLaunchActivity(Context context)
            throws ClassNotFoundException {
        // Looks up the launcher activity's class name from the package's launch intent.
        // Class.forName then loads that class so it can be the notification target.
        String packageName = context.getApplicationContext().getPackageName();
        String classname = context.getPackageManager()
                .getLaunchIntentForPackage(packageName)
                .getComponent()
                .getClassName();
        return Class.forName(classname);
    }
}
