package com.syvitia.bravetrials;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qualelio.adventure.GameStatistics;
import com.qualelio.adventure.rcsUpdateActivity;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.push.IGGGCMPushNotification;

public class SplashActivity extends Activity {
	public static final String PREFS_NAME = "adventurePrefsFile"; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// The game start is recorded before handing off to the update screen.
		GameStatistics.StatGameStart(this);
		// A push notification opens the game with its message's id: that message is marked read
		// (when the SDK of a running game is set up to reach the push host).
		String messageId = getIntent().getStringExtra("m_qid");
		if (messageId != null && IGGSDK.sharedInstance().getApplication() != null) {
			IGGGCMPushNotification.sharedInstance().onMessageRead(messageId);
		}
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, rcsUpdateActivity.class);
		this.startActivity(intent);
		// The splash is finished so that Back from the update screen does not return here.
		finish();//结束当前Activity
    }
}
