/*
 * Shares a fixed promotional text through a PlusShare intent, attaching an image when the Google+
 * app is installed, and reports the outcome to SocialWrapper. configDeveloperInfo registers this
 * object with PluginWrapper under REQ_START_SHARE, the request code both share intents are started
 * with. onActivityResult then turns the returned result into code 0 for success or code 1 for
 * failure. share does its work on the main thread: it checks Google Play services, copies the
 * image into the app's private files directory and points the intent at that copy.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusShare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GoogleShare extends AbstractTrack implements PluginWrapper.ActivityResultListener {
	
	private static final String TAG = "Share";
	
	/**
	 * Gates only logD output; the direct Log calls in this class log regardless.
	 */
	private boolean isdebug = true;
	
	private Activity mContext;

	private static final int REQ_START_SHARE = 1;
	
	private String imageName;
	
	
	public GoogleShare(Context context) {
		Log.d(TAG, "Google share init");
		// The cast means callers must pass an Activity, otherwise construction throws
		// ClassCastException.
		mContext = (Activity) context;
	}
	
	private final String text = "绚丽的技能特效，酷爽的战斗打击感，来和我一起玩@Brave Trials吧。http://game.example";

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		logD("Google config");
		// This ties REQ_START_SHARE to this listener, so it belongs before any share call.
		PluginWrapper.registerListenerWithCode(REQ_START_SHARE, this);
	}

	@Override
	public void share(Hashtable<String, String> cpInfo) {
		imageName = cpInfo.get("imageName");
		Log.d("=====googleClick====",imageName);
		String fname = new File(imageName).getName();
		Log.d("=====googleClick====", fname);
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// Any status other than SUCCESS takes the dialog path, whose button reports
				// failure code 1.
				int available = GooglePlayServicesUtil
						.isGooglePlayServicesAvailable(mContext);
				
				if (available != ConnectionResult.SUCCESS) {
					logD("No Google Play Service");
					new AlertDialog.Builder(mContext)
							.setTitle("Tips")
							.setMessage("Sign in with Google is not available.")
							.setPositiveButton("yes", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
											int which) {
										SocialWrapper.onShareResult(GoogleShare.this, 1, "Google share fail");
									}
								}).show();
				} else {
					
					// openFileOutput places the copy in getFilesDir under the source's base name,
					// so the next line's path names that copy. A missing source is not copied, but
					// the URI still names the expected file.
					copyFile(imageName);
					File newFile = new File(mContext.getFilesDir().getAbsolutePath()+ File.separator +new File(imageName).getName());
					Uri imageUri = Uri.fromFile(newFile);
					Log.e(TAG, "uri:" + imageUri);
					
					if (isAvilible(mContext, pkgGooglePlus)) {
						Intent shareIntent = new PlusShare.Builder(mContext)
						.setText(text)
						.setType("image/*")
						.setStream(imageUri)
						.getIntent();
						
						mContext.startActivityForResult(shareIntent, REQ_START_SHARE);
					} else {
						Intent shareIntent = new PlusShare.Builder(mContext)
						.setText(text)
						.setType("text/plain")
						.getIntent();
						mContext.startActivityForResult(shareIntent, REQ_START_SHARE);
						}	
				}
			}
		});
	       	
		
	}	
	
	/**
	 * Picks the external storage path when its state is MEDIA_MOUNTED, otherwise the system root
	 * directory, and logs which one was chosen.
	 */
	private static String getRootFilePathHeader(){
        String rootFilePathHeader = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
        	rootFilePathHeader = Environment.getExternalStorageDirectory().getPath();  
        	Log.d(TAG, "Environment.getExternalStorageDirectory----------"+rootFilePathHeader);
        } else {
     	   rootFilePathHeader = Environment.getRootDirectory().getPath(); 
     	   Log.d(TAG,"Environment.getRootDirectory----------"+rootFilePathHeader);
        } 
        return rootFilePathHeader; 
	}

	@Override
	public void setDebugMode(boolean debug) {
		isdebug = debug;
	}

	@Override
	public String getSDKVersion() {
		String msg = "";
		try {
			// Reads the Play services version from the manifest meta-data; a failed package lookup
			// prints the stack trace and leaves the empty string.
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(  
					mContext.getPackageName(), PackageManager.GET_META_DATA);  
			msg = info.metaData.getString("com.google.android.gms.version");  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		return msg;
	}

	@Override
	public String getPluginVersion() {
		return "1.0";
	}
	
	private static final String pkgGooglePlus = "com.google.android.apps.plus";
	
	private void logD(String msg) {
		if (isdebug) {
			Log.d(TAG, msg);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logD("Google+ onAcRes");
		// Other request codes are ignored. RESULT_OK maps to 0, and every other result code,
		// cancellation included, maps to 1.
		switch (requestCode) {
		case REQ_START_SHARE: {
			if (resultCode == Activity.RESULT_OK) {
				logD("Google share success");
				SocialWrapper.onShareResult(this, 0, "Google share success");
		    } else {
		        Log.e(TAG, "Failed to create interactive post"); 
		        SocialWrapper.onShareResult(this, 1, "Google share fail");
		    }
		}
		}
	}

	
	/**
	 * Collects every installed package name and checks membership, so a null package list yields
	 * false.
	 */
	private boolean isAvilible(Context context, String packageName) {
		
		final PackageManager packageManager = context.getPackageManager();
		final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		
		return pName.contains(packageName);
	}
	
	 /**
	  * Copies in 1024-byte chunks and logs the running byte total. A missing source is skipped,
	  * and exceptions are caught and printed, so callers get no error signal.
	  */
	 public void copyFile(String oldPath) {  
		    int bytesum = 0;  
		    int byteread = 0;  
		    try {  
		        File oldfile = new File(oldPath);  
		        if (oldfile.exists()) { //文件存在时  
		            InputStream inStream = new FileInputStream(oldPath); //读入原文件  
		            FileOutputStream fs = mContext.openFileOutput(oldfile.getName(), Context.MODE_WORLD_READABLE);  
		            byte[] buffer = new byte[1024];  
		            while ( (byteread = inStream.read(buffer)) != -1) {  
		                bytesum += byteread; //字节数 文件大小  
		                System.out.println(bytesum);  
		                Log.d(TAG,"bytesum"+bytesum);
		                fs.write(buffer, 0, byteread);  
		            }  
		            inStream.close();  
		            fs.close();  
		        }  
		    }  
		    catch (Exception e) {  
		        System.out.println("复制单个文件操作出错");  
		        e.printStackTrace();  
		    }  
		}  
	
}
