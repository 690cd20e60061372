package com.syvitia.bravetrials;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qualelio.adventure.GameStatistics;
import com.qualelio.adventure.rcsUpdateActivity;

public class SplashActivity extends Activity {
	public static final String PREFS_NAME = "adventurePrefsFile"; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// The game start is recorded before handing off to the update screen.
		GameStatistics.StatGameStart(this);
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, rcsUpdateActivity.class);
		this.startActivity(intent);
		// The splash is finished so that Back from the update screen does not return here.
		finish();//结束当前Activity
    }
}
