package com.qualelio.android.feedback.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.qualelio.android.feedback.object.ViewMargin;
import com.qualelio.android.feedback.object.ViewSize;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Util {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** This install's id, made once and kept in the feedback preferences. */
	public static String getUdid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
		String udid = preferences.getString("udid", null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before the first caller uses it.
			preferences.edit().putString("udid", udid).commit();
		}
		return udid;
	}

	public static void myToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/** A time in seconds since 1970 as local "yyyy-MM-dd HH:mm". */
	public static String timeStamp2string(long timestamp) {
		// Seconds times 1000 gives the milliseconds Date expects; the device's default time zone
		// sets the text.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timestamp * 1000));
	}

	/** A size on the 640x960 design grid scaled to the screen. */
	public static ViewSize getViewSize(Context context, int width, int height) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Multiplying before dividing means integer division drops only the final fraction. If
		// FEEDBACK_MAIN_WIDTH is 640, width 320 on a 1080-pixel-wide screen gives 320*1080/640 =
		// 540.
		return new ViewSize(width * metrics.widthPixels / GlobalVars.FEEDBACK_MAIN_WIDTH,
				height * metrics.heightPixels / GlobalVars.FEEDBACK_MAIN_HEIGHT);
	}

	/** Margins on the 640x960 design grid scaled to the screen. */
	public static ViewMargin getViewMargin(Context context, int left, int top, int right, int bottom) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		// Left and right margins scale by screen width, top and bottom by height, so each keeps
		// its share of its own axis.
		return new ViewMargin(left * screenWidth / GlobalVars.FEEDBACK_MAIN_WIDTH,
				top * screenHeight / GlobalVars.FEEDBACK_MAIN_HEIGHT,
				right * screenWidth / GlobalVars.FEEDBACK_MAIN_WIDTH,
				bottom * screenHeight / GlobalVars.FEEDBACK_MAIN_HEIGHT);
	}
}
