/*
 * Shows a full-screen promotion. onCreate reads an image URL, a target package, a click URL and an
 * id from the launching intent. It fetches the image on a background thread and passes the
 * Drawable to a main-looper Handler, which sets it on the background view. The close button sends
 * a close report with the id on another thread and finishes the screen. The download button opens
 * the click URL through an ACTION_VIEW intent.
 */
package com.qualelio.adventure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.syvitia.bravetrials.R;
import com.syvitia.util.DeviceUtil;
import com.qualelio.adventure.resource_update.NetUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AppPromotinActivity extends Activity {

	/**
	 * Static, so it keeps the last created instance alive after it is destroyed; the close report and
	 * the download button go through that instance, but each screen's close button finishes itself.
	 */
	static private Activity mContext;
	/**
	 * Bound to the main looper, so a drawable decoded off the UI thread is set on the view by the
	 * thread that owns it. A message with what 1 carries that Drawable in obj, and any other
	 * message is ignored.
	 */
	private Handler handler;
	private ImageView imgBg;
	/**
	 * Kept when the intent has no id extra; onCreate passes the same 82 as its fallback.
	 */
	private int id = 82;
	private String imgUrl;
	private String appPackgeName;
	private String clickUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_promotin);

		mContext = this;
		imgBg = (ImageView) findViewById(R.id.imageBg);
		handler = new Handler(Looper.getMainLooper()){

		    @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        if (msg.what == 1) {
		            imgBg.setImageDrawable((Drawable) msg.obj);
		        }
		    }
		};
		 Intent intent = getIntent();
	        String imageUrl = intent.getStringExtra("image");
	        String targetapp = intent.getStringExtra("targetapp");
	        String clickurl = intent.getStringExtra("clickurl");
	        loadImageFromWeb(imageUrl);
		
        // These fields are read only by the click handler, so filling them after the image load
        // has started is enough: onCreate returns before any button can be pressed.
        id = getIntent().getIntExtra("id", 82);
        imgUrl = getIntent().getStringExtra("image");
        appPackgeName = getIntent().getStringExtra("targetapp");
        clickUrl = getIntent().getStringExtra("clickurl");

		ImageButton btn = (ImageButton)findViewById(R.id.closeBtn);
		btn.setBackgroundColor(Color.TRANSPARENT);
		btn.setScaleX(0.7f);
		btn.setScaleY(0.7f);
		btn.setOnClickListener(btnListener);
		
		ImageButton btnDownLoad = (ImageButton)findViewById(R.id.downLoadBtn);
		btnDownLoad.setBackgroundColor(Color.TRANSPARENT);
		btnDownLoad.setScaleX(0.7f);
		btnDownLoad.setScaleY(0.7f);
		btnDownLoad.setOnClickListener(btnListener);
	}
	

	
	View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() ==R.id.closeBtn){
				// The close report is sent on a thread of its own, and the screen finishes meanwhile.
				new Thread() {
					public void run() {
						closePromotion(
								"close",id);
					}
				}.start();
				finish();
				return;
			}
			if(v.getId() ==R.id.downLoadBtn){
				// The promotion screen is not finished here, so it stays open behind whatever app
				// handles the URL.
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(clickUrl));
				mContext.startActivity(intent);
				
				return;
			}

		}
	};
	private void loadImageFromWeb(final String img){

		
		Log.d("==AppPromotinActivity==", img);
        new Thread(){
        	public void run(){
        		try {
        			// URL.getContent is cast to InputStream and decoded. A null drawable sends no
        			// message, and any exception, such as a network error or a failed cast, is
        			// only printed, so the view keeps what the layout gave it.
        			Drawable imageBg = Drawable.createFromStream((InputStream) new
        					URL(img).getContent(), null);
        			if (imageBg != null) {
        				Message msg = new Message();
        				msg.what = 1;
        				msg.obj = imageBg;
        				handler.sendMessage(msg);
        			} 
                
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        }.start();
	}
	
	/**
	 * Sends the user action and promotion id as GET parameters, together with the Android ID, IMEI
	 * and MAC address read through mContext. It blocks the calling thread, which is why the close
	 * handler calls it from its own thread.
	 */
	private void closePromotion(String userAction ,int appId) {
		String url = "http://promo.example/app-install/client-api.php";
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", "YOUR_GAME_ID");
		params.put("uid", "YOUR_USER_ID");
		params.put("platform", "android");
		
		params.put("aid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
		params.put("imei", DeviceUtil.getIMEI(mContext));
		params.put("mac", DeviceUtil.getLocalMacAddress(mContext));
		params.put("id", String.valueOf(appId));
		params.put("action", userAction);
		NetUtils.getRequest(url, params);
		Log.d("===关闭推荐界面====", "用户关闭了推荐界面");
	}
	
}
