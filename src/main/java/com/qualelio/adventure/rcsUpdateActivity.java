/*
 * Gets the game's native library and resources ready at launch, then hands off to the game
 * activity. onCreate compares the package version code with the one kept in shared preferences and
 * wipes the external files folder and the private tmpLib folder when the app is newer. It then
 * shows the logo for about a second before turnToCheckUpdatedRsr runs. That step reads the game
 * config, drops cached library files or resources whose main version is older than the app's, and
 * reads the local version. It then either starts the game at once or, when forceDownload is set,
 * asks a version server on a background thread. The reply can show a notice, send the user to a
 * store page, or start a library download through ResourceUpdate, whose callbacks land back here
 * and end in startGameActivity or a dialog that finishes the activity.
 */
package com.qualelio.adventure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvitia.bravetrials.R;
import com.qualelio.adventure.resource_update.Constants;
import com.qualelio.adventure.resource_update.ResourceUpdate;
import com.qualelio.adventure.resource_update.ResourceUpdateCallBack;
import com.qualelio.adventure.resource_update.Util;

import java.io.File;

import org.json.JSONObject;

/**
 * Implements both ResourceUpdate callback interfaces so this activity gets the check result
 * (onCheckFinish), the download results (onUpdateSuccess, onUpdateFail, onNetError) and progress
 * values (setCurProgress).
 */
public class rcsUpdateActivity extends Activity implements ResourceUpdateCallBack.CheckCallBack, ResourceUpdateCallBack.UpdateCallBack {

	/**
	 * SDK level from which onCreate installs a StrictMode policy that permits all disk and network
	 * access on the UI thread, where the file reads below run.
	 */
	public static final int ANDROID_BUILD_GINGERBREAD = 9;

	private static String TAG = "adventure";

	/**
	 * While false, which is the default, StarDownLoadResorcesCDN starts the game right after
	 * reading the local version and never contacts the version server.
	 */
	public static boolean forceDownload = false;
	private ProgressBar progressBar;
	private String notice;
	private String cdn_url = "";
	private String apk_url = "";
	private String errorInfo = "";
	private String device_id = "";

	private static String game_idString = "";
	private static String ipString = "";
	private static String port_idString = "";
	private static String rcs_download_urlString = "";
	private static String server_list_urlString = "";
	private static String front_state_urlString = "";
	
	/**
	 * The channel and the two version parts are static because they are filled during the check
	 * and passed on as extras by startGameActivity.
	 */
	public static String channel_id = "";
	public static String main_version = "";
	public static String sub_version = "";
	/**
	 * Set first in onCreate; the static DownLoadApkFromWeb starts its intent through it, so that
	 * method works only after onCreate has run.
	 */
	public static Activity THIS = null;
	public GameConfigParser gameConfigParser = null;
	/**
	 * Fallback used only if the package lookup fails; otherwise replaced by the installed
	 * versionCode before it is compared with the stored one.
	 */
	private static int VERSION = 10;
	
	private int mPositionWhenPaused = -1;
	private int m_progressNum = 0;
	
	// The version server; the system property rcs.version.host points it elsewhere (runs and tests).
	private String requestInfo = "http://" + System.getProperty("rcs.version.host", "203.0.113.10") + "/truck/android_online/VersionSo.json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		THIS = this;
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content view is set, which first happens in
		// AddShootaoLogo at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏

		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			VERSION = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences sharedPreferences = this.getSharedPreferences("share", Context.MODE_PRIVATE);
		int version = sharedPreferences.getInt("version", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The stored value defaults to 0, so a fresh install also counts as newer. For example,
		// versionCode 12 against a stored 11 saves 12 and clears both cache folders, so files from
		// the older build are not loaded. Equal values keep the caches.
		if (VERSION > version) {
			Log.d(TAG, "firt run");
			editor.putInt("version", VERSION);
			editor.commit();
			// getSDCardPath creates the folder chain before returning it, so this deletes folders
			// that may have just been made.
			this.deleteDirectory(new File(getSDCardPath()));
			this.deleteDirectory(new File(GetWriteablePath("tmpLib/")));
		}else{
			Log.d(TAG, "not first run");
		}

		AddShootaoLogo();
	}

    /**
     * 递归删除文件
     */
    public static boolean deleteDirectory(File dirFile) {
        // Files are deleted, subfolders are recursed into, and the folder itself is deleted last.
        // The result reports only that last delete, so failures on children are not reported.
        // listFiles gives null for a path that is not a listable folder; then true is returned and
        // nothing is removed.
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            if (files == null) return true;
            for (int i = 0; i < files.length; i++) {
                if(files[i].isDirectory()) deleteDirectory(files[i]);
                else files[i].delete();
            }
        }else{
        	Log.d(TAG, "file not exist");
        }
        return dirFile.delete();
    }

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mPositionWhenPaused >= 0) {
			mPositionWhenPaused = -1;
	     }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the screen stays on only while this activity is in front.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Chains two 500 ms animations, a fade from transparent to opaque and then a hold at full
	 * opacity. The hold's end callback starts the update check, so the logo shows for about one
	 * second.
	 */
	public void AddShootaoLogo() {
		final View view = View.inflate(this, R.layout.shootao_logo, null);
		setContentView(view);
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);//参数（float fromAlpha, float toAlpha） fromAlpha-toAlpha 从透明到不透明描绘
		fadeIn.setDuration(500);//毫秒
		view.startAnimation(fadeIn);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation hold = new AlphaAnimation(1.0f, 1.0f);
				hold.setDuration(500); //毫秒
				view.startAnimation(hold);
				hold.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						turnToCheckUpdatedRsr();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * The config must be parsed first, because both First* checks and GetVersionInfoFromLocal read
	 * its main version. Any exception from the checks, such as bad JSON or a non-numeric version,
	 * shows the network dialog, whose button finishes the activity.
	 */
	public void turnToCheckUpdatedRsr() {
		setContentView(R.layout.update_rcs);
		// The bar exists only from here on, which is why the progress setters check it for null.
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		gameConfigParser = GameConfigParser.GetInstance();
		gameConfigParser.SetActivity(this);
		gameConfigParser.ParseConfigFile();
		
		device_id = GetDeviceID();
		
		channel_id = gameConfigParser.GetChannelId();
		
		Log.i("updateRcs", "channel_id " + channel_id);

		try {
			FirstCheckSoResouceValid();
			FirstCheckInnerResourceVersion();
			Log.i("updateRcs", "turnToCheckUpdatedRsr 5");
			StarDownLoadResorcesCDN();
		} catch (Exception e) {
			Log.e("updateRcs", "StarDownLoadResorces Error");
			PopupNetDisconnetTipDialog();
		}

	}

	public void setProgressFull() {
		if(progressBar != null){
			progressBar.setProgress(100);
		}	
	}
	
	/**
	 * Called through the update callback interface with a progress value for the bar.
	 */
	@Override
	public void setCurProgress(int value){
		if(progressBar != null){
			progressBar.setProgress(value);
		}	
	}
	
	public static String GetGameID(){
		return game_idString;
	}
	
	/**
	 * Scales the background bitmap uniformly by the larger of the width and height ratios, so it
	 * covers the screen and overflows on one axis. For example, a 1080x2340 display and a 720x1280
	 * bitmap give ratios 1.5 and 1.828125; both become 1.828125, and the result is about
	 * 1316x2340.
	 */
	@SuppressWarnings("deprecation")
	private void CreateBgImage(RelativeLayout layout){
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.rcs_update_bg);
		 
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int displayWidth = dm.widthPixels;
		int displayHeight = dm.heightPixels;
		   
		int bmpWidth = bmp.getWidth();    
		int bmpHeight = bmp.getHeight();   
		
		float scaleWidth = (float)displayWidth/bmpWidth;
		float scaleHeight = (float)displayHeight/bmpHeight;
		
		if(scaleWidth>scaleHeight){
	        scaleHeight = scaleWidth;
	      }else{
	        scaleWidth = scaleHeight;
	      }
		
		Matrix matrix = new Matrix();
	    matrix.postScale(scaleWidth, scaleWidth);
	     
		Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
		ImageView initBgImgeView = new ImageView(this);
		initBgImgeView.setImageBitmap(resizeBmp);
		initBgImgeView.setId(100);
		initBgImgeView.setImageBitmap(resizeBmp);
		layout.addView(initBgImgeView);
	}

	/**
	 * Concatenating with "" turns a null id into the text "null". A SecurityException, thrown when
	 * the phone-state permission is not granted, leaves the empty string.
	 */
	private String GetDeviceID() {
		TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(this.TELEPHONY_SERVICE);
		// 取出IMEI
		String tmDevice = "";
		try {
			tmDevice = "" + tm.getDeviceId();
		} catch (SecurityException e) {
			Log.w("updateRcs", "no telephony device id: " + e.getMessage());
		}
		Log.i("updateRcs", "device id " + tmDevice);
		return tmDevice;
	}

	/**
	 * Opens the URL as a VIEW intent limited to the store app's package, in a new task. The later
	 * setData call uses the untrimmed url, so that is the data the intent carries. If no app
	 * handles the intent, startActivity throws ActivityNotFoundException.
	 */
	public static void DownLoadApkFromWeb(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage("com.android.vending");
		intent.setData(Uri.parse(url));
		intent.setAction(Intent.ACTION_VIEW);
		THIS.startActivity(intent);
	}

	/**
	 * init has to come before isNeedUpdate, which reports back through onCheckFinish on this
	 * activity.
	 */
	private void DownloadSoFile(String url) {
		
		String soPath = GetWriteablePath("tmpLib/");

		ResourceUpdate.getInstance().init(soPath, url, 1000, 5);
		ResourceUpdate.getInstance().isNeedUpdate(this);		
	}

	/**
	 * Builds /data/data/<package>/<path> as text only and creates nothing. Callers pass "tmpLib/"
	 * with its trailing slash so file names can be appended directly.
	 */
	private String GetWriteablePath(String path) {
		String writePath = "/data/data/";
		writePath += getPackageName() + "/";
		writePath += path;
		Log.i("path", writePath);
		return writePath;
	}
	
	/**
	 * mkdir makes only the last level, so each level of <external
	 * storage>/Android/data/<package>/files is created in turn. The path is returned without a
	 * trailing slash.
	 */
	public String getSDCardPath(){  
    	String SDCardPath = Environment.getExternalStorageDirectory().toString();
    	String packageName = this.getPackageName();
    	
    	String toCreate = SDCardPath.concat("/Android");
    	File file = new File(toCreate);
    	if(file != null && !file.exists()){
    		file.mkdir();
    	}
    	
    	toCreate = toCreate.concat("/data");
    	file = new File(toCreate);
    	if(file != null && !file.exists()){
    		file.mkdir();
    	}
    	
    	toCreate = toCreate.concat("/" + packageName);
    	file = new File(toCreate);
    	if(file != null && !file.exists()){
    		file.mkdir();
    	}
    	
    	toCreate = toCreate.concat("/files");
    	file = new File(toCreate);
    	if(file != null && !file.exists()){
    		file.mkdir();
    	}
        
		return toCreate;
	}

	/**
	 * Fills the bar, passes the shared values as extras and starts the game activity. finish
	 * removes this screen so it does not stay behind the game.
	 */
	private void startGameActivity() {
		Log.e("time", "sys time 1011 : " + String.valueOf(System.currentTimeMillis()));
		//显示满进度条
		setProgressFull();
		Intent intent = new Intent();
		intent.putExtra("channel_id", channel_id);
		intent.putExtra("main_version", main_version);
		intent.putExtra("sub_version", sub_version);
		intent.putExtra("device_id", device_id);
		Log.e("time", "sys time 1012 : " + String.valueOf(System.currentTimeMillis()));
		intent.putExtra("game_idString", game_idString);
		intent.putExtra("rcs_download_urlString", rcs_download_urlString);
		intent.setClass(this, adventure.class);
		startActivity(intent);
		finish();
		Log.i("updateRcs", "activity start ========= ");
	}

	/**
	 * A missing data.json in tmpLib means nothing has been downloaded, so the main version comes
	 * from the config and the sub version is "0". Otherwise "3.7" gives main 3 and sub 7, while
	 * "3.7.1" has three parts and returns false, leaving the earlier values.
	 */
	private boolean GetVersionInfoFromLocal() throws Exception {
		boolean bMatchSucc = false;
		String localResInfo = Util.readFile(GetWriteablePath("tmpLib/"), "data.json");
		if (localResInfo == null) {
			main_version = gameConfigParser.GetMainVersion();
			sub_version = "0";
			bMatchSucc = true;
		} else {
			Log.i("updateRcs", "localResInfo " + localResInfo);
			JSONObject localJsonObject = new JSONObject(localResInfo);
			String version_info = localJsonObject.getString("version");

			Log.i("updateRcs", "version_info " + version_info);
			// The dot is escaped because split takes a regular expression, where a bare dot
			// matches any character.
			String[] strings = version_info.split("\\.");
			Log.i("updateRcs", "String length " + strings.length);
			
			if (strings.length != 2)
				return false;

			main_version = strings[0];
			sub_version = strings[1];

			Log.i("updateRcs", "main_version " + main_version);
			Log.i("updateRcs", "sub_version " + sub_version);
			bMatchSucc = true;
		}

		return bMatchSucc;
	}
	
	
	/**
	 * Unlike Context.deleteFile, which takes a name inside the app's files folder, this takes a
	 * full path and removes it only if it is a regular file. It returns true in every case, even
	 * when nothing was deleted.
	 */
	@Override
	public boolean deleteFile(String sPath) {
        File file = new File(sPath);
		// 路径为文件且不为空则进行删除
		if (file.isFile() && file.exists()) {
			file.delete();
		}
		return true;
	}
	
    /**
     * True only for an existing regular file; a folder gives false.
     */
    public boolean existFile(String sPath) {
        File file = new File(sPath);
		if (file.isFile()){
			return file.exists();
		}else{
			return false;
		}
    }
	/**
	 * If reading the local version throws, this returns without starting the game or showing a
	 * dialog, and the update layout stays up.
	 */
	private void StarDownLoadResorcesCDN() throws Exception {
		try {
			Log.i("updateRcs", "StarDownLoadResorcesCDN 1");
			GetVersionInfoFromLocal();
		} catch (Exception e) {
			Log.e("updateRcs", "GetVersionInfoFromLocal Exception Error");
			return;
		}

		Log.i("updateRcs", "StarDownLoadResorcesCDN 2");

		if (!forceDownload) {
			startGameActivity();
			return;
		}
		
	
		Log.i("updateRcs", "StarDownLoadResorcesCDN 3");
		Log.i("updateRcs", "json file is " + requestInfo);

		// The version file is read off the UI thread; its answer is handled back on the UI thread,
		// where an error shows the dialog that turnToCheckUpdatedRsr shows for one.
		new Thread() {
			@Override
			public void run() {
				String info = "";

				try {
					// On failure info stays "", and the UI-thread handler below treats that as no
					// answer.
					info = Util.executeHttpGet(requestInfo, 10000, 5);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String netResInfo = info;

				// JSON handling is posted back to the main thread because dialogs and views may
				// only be touched there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Boolean isGotoGmaeDirectly = true;

							Log.i("updateRcs", "info from server " + netResInfo);
							Log.i("updateRcs", "info length " + netResInfo.length());

							// An empty reply or the literal "error" skips all branches, and the
							// game starts.
							if (netResInfo != null && !netResInfo.equals("") && !netResInfo.equals("error")) {
								JSONObject netJsonObject = new JSONObject(netResInfo);
			
								if (netJsonObject != null) {
									// The notice dialog finishes the activity when closed.
									// Processing still goes on, so the apk and cdn branches can
									// act as well.
									if (!netJsonObject.isNull("notice")) {
										notice = netJsonObject.getString("notice");
										Log.i("updateRcs", "have notice");
										PopupNoticeDialog();
										isGotoGmaeDirectly = false;
									}
				
									// "cdn" is read only when "apk" is absent. The APK prompt
									// needs the server's main version to be higher than the local
									// one: server 4 against local 3 prompts, while 3 against 3
									// does not.
									if (!netJsonObject.isNull("apk")) {
										apk_url = netJsonObject.getString("apk");	
										String version = netJsonObject.getString("MainVersion");
										int net_main_version = Integer.parseInt(version);
					
										String localversion = gameConfigParser.GetMainVersion();
										int local_main_version = Integer.parseInt(localversion);
										Log.i("updaeRcs", "version:"+net_main_version+"local version:"+local_main_version);
										if (apk_url != null && !apk_url.equals("")&&net_main_version > local_main_version) {
											Log.i("updateRcs", "apk url " + apk_url);
											PopupDownLoadApkTipDialog();
											isGotoGmaeDirectly = false;
										}
									}
									else if (!netJsonObject.isNull("cdn")) {
										cdn_url = netJsonObject.getString("cdn");
					
										String version = netJsonObject.getString("MainVersion");
										int net_main_version = Integer.parseInt(version);
					
										String localversion = gameConfigParser.GetMainVersion();
										int local_main_version = Integer.parseInt(localversion);
										Log.i("updaeRcs", "version:"+net_main_version+"local version:"+local_main_version);
										// The library download runs only when the main versions
										// match. For example, 3 against 3 downloads, while a
										// server 4 against local 3 skips the download and starts
										// the game unless a notice was shown.
										if (cdn_url != null && !cdn_url.equals("")&&net_main_version == local_main_version) {
											Log.i("updateRcs", "cdn url " + cdn_url);
											progressBar.setVisibility(View.VISIBLE);
											DownloadSoFile(cdn_url);
											isGotoGmaeDirectly = false;
										}
									}
								}
							}
		
		
							// Reached as true only when no notice, no APK prompt and no download
							// was triggered.
							if (isGotoGmaeDirectly) {
								Log.i("updateRcs", "no valid response from php server");
								startGameActivity();
							}
						} catch (Exception e) {
							Log.e("updateRcs", "StarDownLoadResorces Error");
							PopupNetDisconnetTipDialog();
						}
					}
				});
			}
		}.start();
	}


	/**
	 * Result codes other than the three handled here do nothing.
	 */
	@Override
	public void onCheckFinish(int resultCode) {
		switch (resultCode) {
		case Constants.NOT_NEED_UPDATE_CODE: {
				// When no update is needed but only the zip is on disk, the library is unpacked
				// from it before the game starts.
				String tmpLibPath = GetWriteablePath("tmpLib/");
				String soPath = tmpLibPath + "libgamelogic.so";
				String zipPath = tmpLibPath + "libgamelogic.zip";
				//如果so不存在
				if(!existFile(soPath))
				{
					//解压缩
					UnZip.Unzip(zipPath, tmpLibPath);
				}
				Log.i("updateRcs", "it has been newest version");
				startGameActivity();
			}
			break;

		case Constants.NEED_UPDATE_CODE: {

				String tmpLibPath = GetWriteablePath("tmpLib/");
				String soPath = tmpLibPath + "libgamelogic.so";
				// The old library is removed first, so the unzip after a successful download
				// writes the new one.
				deleteFile(soPath);
				Log.i("updateRcs", "it has more new version");
				ResourceUpdate.getInstance().doResourceUpdate(this);
			}
			break;

		case Constants.NET_ERROR_CODE: {
				Log.e("updateRcs", "net is bad");
				PopupNetDisconnetTipDialog();
			}
			break;
		}
	}

	/**
	 * The game is started whatever Unzip returns.
	 */
	@Override
	public void onUpdateSuccess() {
		Log.i("updateRcs", "load suc");
		
		String tmpLibPath = GetWriteablePath("tmpLib/");
		String zipPath = tmpLibPath + "libgamelogic.zip";
		
		//解压缩
		Log.i("updateRcs", "zipPath: " + zipPath);
		
		if(UnZip.Unzip(zipPath, tmpLibPath))
		{
			
		}
		
		startGameActivity();
	}

	@Override
	public void onUpdateFail() {
		Log.e("updateRcs", "onUpdateFail");
		PopupNetDisconnetTipDialog();
	}

	@Override
	public void onNetError() {
		Log.e("updateRcs", "onNetError");
		PopupNetDisconnetTipDialog();
	}

	/**
	 * Every dialog here is non-cancelable, so its OK button is the only way out, and that button
	 * finishes the activity.
	 */
	public void PopupNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(notice);
		builder.setTitle(getString(R.string.net_dialog_title_tip)).setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.create().show();
	}

	public void PopupNetDisconnetTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.net_disconnet_warnning)+errorInfo);
		builder.setTitle(getString(R.string.net_dialog_title_tip)).setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.create().show();
	}

	public void PopupDownLoadApkTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.net_downloadapk_wanning));
		builder.setTitle(getString(R.string.net_dialog_title_tip)).setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Runs before finish because the static method starts the intent through THIS,
				// which is this activity.
				rcsUpdateActivity.DownLoadApkFromWeb(apk_url);
				finish();
			}
		});

		builder.create().show();
	}
	
	/**
	 * The back key is consumed so the user cannot leave during the check or download; other keys
	 * go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result = false;
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	result = true;
	        	break;
	        default:
	        	result = super.onKeyDown(keyCode, event);
	    }
	    return result;
	}

	/**
	 * With no tmpLib folder there is nothing to check. The library, zip and data.json are deleted
	 * when data.json is missing, has no version, does not have two parts, or has a main part below
	 * the config's main version. For example, a cached "2.5" with app main version 3 is cleared,
	 * while "3.1" is kept. A non-numeric part throws NumberFormatException to the caller.
	 */
	private boolean FirstCheckSoResouceValid() throws Exception {

		String libPath = GetWriteablePath("tmpLib/");
		
		File libFile = new File(libPath);
		
		if (libFile == null || !libFile.exists()) {
			return true;
		}

		boolean bDeleteAllFiles = false;
		String localResInfo = Util.readFile(libPath, "data.json");
		
		if (localResInfo == null) {
			bDeleteAllFiles = true;
		} 
		else {
			JSONObject localJsonObject = new JSONObject(localResInfo);
			
			if (localJsonObject == null) 
			{
				bDeleteAllFiles = true;	
			}
			else if (localJsonObject.isNull("version"))
			{
				bDeleteAllFiles = true;
			}
			else 
			{	
				String version_info = localJsonObject.getString("version");
				
				if(version_info != null && version_info != "")
				{
					String[] strings = version_info.split("\\.");
					if (strings != null && strings.length == 2) 
					{	
						//取到主版本
						String mainVersionString = strings[0];
						int nMainVersion = Integer.parseInt(mainVersionString);
						int appMainVersion = Integer.parseInt(gameConfigParser.GetMainVersion());
						if (nMainVersion < appMainVersion) 
						{
							bDeleteAllFiles = true;
						}
					}
					else
					{
						bDeleteAllFiles = true;
					}
					
				}
				else
				{
					bDeleteAllFiles = true;
				}
			}
		}

		if (bDeleteAllFiles)
		{
			String soFileName = libPath + "libgamelogic.so";
			deleteFile(soFileName);
			
			String zipFileName = libPath + "libgamelogic.zip";
			deleteFile(zipFileName);
			
			String jsonFileName = libPath + "data.json";
			deleteFile(jsonFileName);
		}

		return true;
	}
	
	/**
	 * Returns false for a missing path or a non-folder and stops at the first child that fails.
	 * Since deleteFile returns true every time, only a subfolder can stop the loop.
	 */
	public boolean deleteDirectory(String sPath) {
		// 如果docPath 不以原来分隔符结尾，自动添加分隔符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果docPath 对应的文件不存在，或不是目录，退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		// 删除目录下的所有文件
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) break;
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) break;
			}
		}
		if (!flag) return false;
		// 删除目录本身
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Applies the same version rule as FirstCheckSoResouceValid, using fileList.data in the
	 * external files folder, and removes the whole folder. getSDCardPath creates that folder, so
	 * the early return happens only if creation failed. A freshly made empty folder has no
	 * fileList.data and is deleted again.
	 */
	private boolean FirstCheckInnerResourceVersion() throws Exception {
		String rcsPath = getSDCardPath();
		rcsPath += "/";
		
		File rcsFile = new File(rcsPath);
		
		if (rcsFile == null || !rcsFile.exists()) {
			return true;
		}

		boolean bDeleteAllFiles = false;
		String localResInfo = Util.readFile(rcsPath, "fileList.data");
		
		if (localResInfo == null) {
			bDeleteAllFiles = true;
		} 
		else {
			JSONObject localJsonObject = new JSONObject(localResInfo);
			
			if (localJsonObject == null) 
			{
				bDeleteAllFiles = true;	
			}
			else if (localJsonObject.isNull("version"))
			{
				bDeleteAllFiles = true;
			}
			else 
			{	
				String version_info = localJsonObject.getString("version");
				
				if(version_info != null && version_info != "")
				{
					String[] strings = version_info.split("\\.");
					if (strings != null && strings.length == 2) 
					{	
						//取到主版本
						String mainVersionString = strings[0];
						int nMainVersion = Integer.parseInt(mainVersionString);
						int appMainVersion = Integer.parseInt(gameConfigParser.GetMainVersion());
						if (nMainVersion < appMainVersion) 
						{
							bDeleteAllFiles = true;
						}
					}
					else
					{
						bDeleteAllFiles = true;
					}	
				}
				else
				{
					bDeleteAllFiles = true;
				}
			}
		}

		if (bDeleteAllFiles)
		{
			this.deleteDirectory(rcsPath);
			
			
		}

		return true;
	}

}
