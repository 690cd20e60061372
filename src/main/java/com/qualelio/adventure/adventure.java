/*
 * Runs a Cocos2d-x game activity. Before the engine starts, it loads the native gamelogic library,
 * sometimes from a downloaded copy. It copies launch settings from the starting intent into static
 * fields and passes lifecycle events and activity results on to plugin code. Static methods, which
 * this class never calls itself, let outside callers read those fields, show dialogs and toasts,
 * open feedback screens or links, restart through rcsUpdateActivity and run a once-a-day app
 * promotion check. They share the static THIS, s_instance, sp and handler, so most of them need
 * onCreate to have run first.
 */
package com.qualelio.adventure;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.syvitia.bravetrials.R;
import com.syvitia.sdk.account.GooglePlay;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.util.DeviceUtil;
import com.qualelio.adventure.resource_update.NetUtils;
import com.qualelio.android.crashlog.UploadCrashInfo;
import com.qualelio.android.feedback.control.Feedback;
import com.qualelio.android.feedback.service.FeedbackInfoListener;
import com.qualelio.android.feedback.service.MainService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.plugin.IAPIGG;
import org.cocos2dx.plugin.LoginIGG;
import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.PushIGG;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its static fields act as process-wide state, so only the most recently created instance can be
 * reached through THIS and s_instance.
 */
public class adventure extends Cocos2dxActivity{
    
    static final String TAG = "adventure";
    /**
     * Made lazily on the UI thread by feedback() and set back to null by function id 0, so the
     * next call builds a fresh one.
     */
    public static Feedback feedback = null;
    public static adventure THIS;
    public static int uuid = 0;
    PowerManager.WakeLock mWakeLock;
    RelativeLayout relativeLayout;
    private static adventure s_instance;
    /**
     * Filled from the launching intent's extras in onCreate; getStringExtra gives null for an
     * absent extra, so these can change from the empty string to null.
     */
    public static  String channel_id = "";
    public static  String device_id = "";
    public static  String main_version = "";
    public static  String sub_version = "";
    
    /**
     * onCreate sets game_idString and rcs_download_urlString from the intent; this class never
     * writes ipString, port_idString, server_list_urlString or front_state_urlString itself.
     */
    public static  String game_idString = "";
    public static  String ipString = "";
    public static  String port_idString = "";
    public static  String rcs_download_urlString = "";
    public static  String server_list_urlString = "";
    public static  String front_state_urlString = "";

    
    /***resource server id & channel id ***/
    
    static int id;
    /**
     * feedback() copies its arguments into these fields and into id and uuid so the UI-thread
     * Runnable can read them; a second call made before the first Runnable runs overwrites the
     * values that Runnable will see.
     */
    static int sserverId;
    static int schannelId;
    static String suserName;
    
    static MainService mainService = null;
    
    /**
     * These match the platform values ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE and
     * Build.VERSION_CODES.GINGERBREAD.
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    public static final int ANDROID_BUILD_GINGERBREAD = 9;
  
    public static final int facebook_web_Code = 64206;
    public static final int facebook_app_Code = 64207;
    
    /**
     * Hold the last offer parsed by appPromotionIGG; they are written on its worker thread and
     * then handed to showAppPromotion.
     */
    private static String image,targetApp,clickUrl;
    private static int appId;
    /**
     * Assigned in onCreate; appPromotionIGG reads it with no null check, so it needs onCreate to
     * have run first.
     */
    private static SharedPreferences sp;
    private WifiReceiver recevice;

 
    
    
    /**
     * Builds and shows the dialog on the UI thread and returns the constant 123 at once, before
     * the user answers. Only a tap on OK passes "CLICKED" to the Lua function and then releases
     * its reference, so the handle must not be used again afterwards.
     */
    public static int showAlertDialog(final String title, final String message, final int luaCallbackFunction) {
        
        s_instance.runOnUiThread(new Runnable(){
        	 public void run() { 
        	        AlertDialog alertDialog;
        	        alertDialog = new AlertDialog.Builder(s_instance).create();
        	        alertDialog.setTitle(title);
        	        alertDialog.setMessage(message);
        	        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
        	           public void onClick(DialogInterface dialog, int which) {
        	        	   
        	        	   // The Lua call is moved from the UI thread's click handler onto the GL
        	        	   // thread, where the Cocos2d-x Lua bridge calls are made.
        	        	   s_instance.runOnGLThread(new Runnable() {
        	                   public void run() {
        	                	   
        	                	   Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "CLICKED");
        	                	   Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
        	                   }  
        	               });
       
        	             		   
        	           return;
        	           }
        	        });
        	        alertDialog.show();
        	     
        	    }
       	    });
        
        return 123;
    }
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	// LoadSoFileLocal runs before super.onCreate, so the native library is already loaded in
    	// the process when the base activity's onCreate runs.
    	FacebookSdk.sdkInitialize(this);
        LoadSoFileLocal();
        super.onCreate(savedInstanceState);
        // Both the landscape request and the relaxed thread policy apply only on API level 9 and
        // above.
        if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
            setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // This permissive policy lets disk and network work run on the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        
        // Static helpers that use THIS or s_instance throw NullPointerException if called before
        // this point, or, for THIS, after RestartGame clears it.
        s_instance = this;
        THIS = this;
        
        // The receiver is registered here for connectivity changes, and unregistered at destroy.
        recevice = new WifiReceiver();
        IntentFilter itFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(recevice, itFilter);
         
        Intent intent = getIntent();
        channel_id =  intent.getStringExtra("channel_id");
        main_version = intent.getStringExtra("main_version");
        sub_version = intent.getStringExtra("sub_version");
        device_id = intent.getStringExtra("device_id");
        
        game_idString = intent.getStringExtra("game_idString");
        rcs_download_urlString = intent.getStringExtra("rcs_download_urlString");
       
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // PluginWrapper.init comes before PluginWrapper.onCreate, and sp is fetched between the
        // two for later use by appPromotionIGG.
        PluginWrapper.init(this);
        sp = PreferenceManager.getDefaultSharedPreferences(THIS);
        PluginWrapper.onCreate(this,savedInstanceState);
        
        Log.i("updateRcs","activity over ========= ");
        
        LoginIGG.setUpAppsFlyer(THIS);
        new UploadCrashInfo().upload(this, getString(R.string.app_name));
    }
    
    
    @Override
    protected void onStop() {
        super.onStop();
        PluginWrapper.onStop();
    }

    @Override
    protected void onPause() {
        // Each lifecycle callback calls super first and then PluginWrapper; pause and resume also
        // switch Facebook app event logging off and on.
        super.onPause();
        PluginWrapper.onPause();
        AppEventsLogger.deactivateApp(this);
    }
    
    
    @Override
    protected void onDestroy() 
    { 
    	
    	super.onDestroy();
        // Pairs with registerReceiver in onCreate; it runs after super.onDestroy.
        this.unregisterReceiver(recevice);
        PushIGG.onDestroy();
        PluginWrapper.onDestroy();
    } 
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // All four receivers get the same request code, result and data in this order; nothing
            // here filters by request code.
            LoginIGG.onBindGoogleAccount(requestCode, resultCode, data);
            IAPIGG.completePayment(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
            PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }
    
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    private void keepScreenOn(final int bKeepOn) {
    	
    	System.out.println("in keepScreenOn");
        	
    }
    
    
    /**
     * Saves the arguments in statics, then on the UI thread creates Feedback and MainService if
     * none exists and starts an info request whose success callback does nothing. It then
     * dispatches id: 1 FAQ, 2 forum, 3 ticket list, 4 new ticket, 0 cancel. For example, a first
     * call with funcid 0 creates feedback and cancels and drops it at once; -1 or any other value
     * only triggers the creation.
     */
    public static void feedback(int funcid, int uid, int channelId, int serverId, String userName)
    {
     
    	id = funcid; 
    	uuid = uid;
        schannelId = channelId;
        sserverId = serverId;
        suserName = userName;

    	
        Log.v(adventure.TAG, "func id is " + Integer.toString(funcid));
 
        Runnable r = new Runnable()
        {
            public void run()
            {
                Log.d("UI thread", "I am the UI thread");
                if(feedback == null)
                {
                	 feedback = new Feedback(THIS, uuid, "79", "com.qualelio.adventure", schannelId, sserverId, suserName);
                    
                     mainService = new MainService(THIS);
                
             
                     mainService.doFeedbackInfoRequest(new FeedbackInfoListener(){
                     	
                     	
                 	    @Override
                 	    /* success callback */
                 	    public void onSuc(String message, List<String> contacts, int count) {
                 	    	
                 	       
                 		}
                     });
                     
                }
                
                // The switch reads the static id when the Runnable runs, not the funcid of the
                // call that queued it.
                switch(id)
                {
                    case -1:
                        break;
                    case 0:
                    	MainService.cancelFeedback();
                        // Setting feedback to null makes the next call build a new Feedback and a
                        // new MainService and request the info again.
                        feedback = null;
                        break;
                    case 1:
                        feedback.doFaq();
                        break;
                    case 2:
                        feedback.doForum();
                        break;
                    case 3:
                        feedback.doTicketList();
                        break;
                    case 4:
                        feedback.doTicketNew();
                        break;
                }
            }
        };

        THIS.runOnUiThread(r);

    }
        
        /**
         * Only a URL equal to the store page below is opened in the Play Store app, by package
         * com.android.vending, from the UI thread. Any other URL goes out as a plain VIEW intent
         * on the caller's thread. A null url throws at equals.
         */
        public static void DownLoadApkFromWeb(String url)
    {
        final String sUrl=url;
        if(url.equals("https://play.google.com/store/apps/details?id=com.syvitia.bravetrials")){
        	
        Runnable r = new Runnable()
        { 
          public void run()
          { 
            Intent intent = new   Intent("android.intent.action.VIEW"); 
            // NEW_TASK is set on this branch only; the other branch starts its intent without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse(sUrl)); 
            intent.setAction("android.intent.action.VIEW");
            THIS.startActivity(intent);
            } 
         }; 
         Log.d("igg full update test", sUrl);    
         THIS.runOnUiThread(r);
        }
        else{
    	
    	Intent intent = new Intent();
        intent.setData(Uri.parse(sUrl));  
        intent.setAction("android.intent.action.VIEW");
        THIS.startActivity(intent);
        }
      }
    
    
    
    
    /**
     * Builds "/data/data/<package>/<dir_name>" by joining strings, with no check that it exists.
     * With "tmpLib/" it gives ".../tmpLib/", and LoadSoFileLocal then adds "/libgamelogic.so",
     * giving a double slash that the file system treats as one.
     */
    private String GetWriteablePath(String dir_name){
    	String path = "/data/data/";
    	String packageName = getPackageName();
    	path = path + packageName +"/";
    	path = path + dir_name;
    	Log.i("path",path);
    	return path;
    }
    
    /**
     * Creates Android, data, the package name and files one level at a time under external
     * storage, since mkdir makes only the last part of a path. It returns
     * "<external>/Android/data/<package>/files" whether or not the directories could be made.
     */
    public String getSDCardPath(){   
    	
    	String path=Environment.getExternalStorageDirectory().toString();
    	String packageName = getPackageName();   	
    			
        path=path.concat("/Android");    		
    	File path_sub = new File(path);
        if(!path_sub.exists()){
        	path_sub.mkdir();
        	
        }
        
        
        path=path.concat("/data");
        path_sub = new File(path);
        if(!path_sub.exists()){
        	path_sub.mkdir();
        	
        }
        
        
        path=path.concat("/"+packageName);
        path_sub = new File(path);
        if(!path_sub.exists()){
        	path_sub.mkdir();
        	
        }
        
        
        path=path.concat("/files");
        path_sub = new File(path);
        if(!path_sub.exists()){
        	path_sub.mkdir();
        	
        }
        
        return path;
    }
    
    /**
     * If rcsUpdateActivity.forceDownload is set and a downloaded libgamelogic.so exists, it is
     * loaded by absolute path with System.load. In every other case System.loadLibrary loads the
     * copy bundled with the app.
     */
    public void LoadSoFileLocal(){
   
    	if(rcsUpdateActivity.forceDownload){
    		String path = GetWriteablePath("tmpLib/");
    		String soFilePath = path + "/libgamelogic.so";
    		File soPath = new File(soFilePath);
    		
    		if(soPath.exists())
    		{
    			Log.i("updateRcs", soFilePath);
    			System.load(soFilePath);
    		}
    		else
    		{
    			Log.i("updateRcs", "Noft found gamelogic so");
    			System.loadLibrary("gamelogic");
    		}
    		
    	}
    	else
    	{
    		System.loadLibrary("gamelogic");
    	}
        
    }
    
    /**
     * Removes the engine's background image on the UI thread; nulling sBgImageView makes later
     * calls do nothing.
     */
    public static void RemoveCocosActivityBgImageView()
    {
    	Runnable r = new Runnable(){
    		public void run(){
    			if(Cocos2dxActivity.sBgImageView != null  && Cocos2dxActivity.sFrameLayout != null)
    			{
    				Log.e("updateRcs", "remove view");
    				Cocos2dxActivity.sFrameLayout.removeView(Cocos2dxActivity.sBgImageView);
    				Cocos2dxActivity.sBgImageView = null;
    			}
    		}
    	};
    	THIS.runOnUiThread(r);
    }
    /**
     * Each getter logs and returns the field's current value, which is null if the matching intent
     * extra was absent.
     */
    public static String GetChannelId()
    {
    	Log.i("updateRcs","GetChannelId");
    	return channel_id;
    	
    }


    public static String GetMainVersion()
    {
    	Log.i("updateRcs","GetMainVersion");
    	return main_version;
    }
    
    public static String GetSubVersion()
    {
    	Log.i("updateRcs","GetSubVersion");
    	return sub_version;
    }
    
    public static String GetDeviceID()
    {
    	Log.i("updateRcs","GetDeviceID: " + device_id);
    	return device_id;
    }
   
    public static String GetGameId()
    {
    	return game_idString;
    }
    public static String GetIp()
    {
    	return ipString;
    }
    
    public static String GetPortId()
    {
    	return port_idString;
    }
    
    
    public static String GetRcsDownLoadUrl()
    {
    	return rcs_download_urlString;
    }
    
    public static String GetServerListUrl()
    {
    	return server_list_urlString;
    }
    
    public static String GetFrontStateUrl()
    {
    	return front_state_urlString;
    }
    
    
      
   /**
    * Starts rcsUpdateActivity, finishes this activity and clears THIS, so repeated calls do
    * nothing. Helpers that use THIS then throw until a new instance's onCreate sets it again;
    * s_instance keeps its old value.
    */
   public static void RestartGame(){
	   if(THIS != null)
	   {
		   Intent intent=new Intent();
		   intent.setClass(THIS, rcsUpdateActivity.class);
		   THIS.startActivity(intent);
		   THIS.finish();
		   THIS = null;
	   }
   }
   
   /**
    * Created at class initialization with no Looper given, so it posts to the Looper of the thread
    * that first loads this class. Only message code 1, a toast of msg.obj, is handled; other codes
    * are ignored.
    */
   static Handler handler = new Handler() {
       @Override
       public void handleMessage(Message msg) {
           switch (msg.what) {
           case 1:
               String message = (String) msg.obj;
               Toast.makeText(THIS, message, Toast.LENGTH_SHORT).show();
               break;
           }

       }
   };
   
   /**
    * Sends through the handler so the Toast is made on the handler's thread, whatever thread calls
    * this.
    */
   public static void showMessageFromNative(final String message) {
       Message  msg = new Message();
       msg.what = 1;
       msg.obj = message;
       handler.sendMessage(msg);
   }
   
   
   
   /**
    * Returns true only if a running process named exactly like the package has foreground
    * importance; a null process list or no match gives false.
    */
   public static boolean isAppOnForeground() {
       ActivityManager activityManager = (ActivityManager)THIS.getApplicationContext()
               .getSystemService(Context.ACTIVITY_SERVICE);
       String packageName = THIS.getApplicationContext().getPackageName();
       List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
               .getRunningAppProcesses();
       if (appProcesses == null)
           return false;
       for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
           if (appProcess.processName.equals(packageName)
                   && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
               return true;
           }
       }
       return false;
   }
   
   
   
   @Override
   protected void onResume() {
       super.onResume();
       PluginWrapper.onResume();
       AppEventsLogger.activateApp(this);
      
   }
   
  
  
   

   /**
    * Gives a list one longer than the device accounts, with the guest label first; two accounts a
    * and b give ["Guest Login", a, b].
    */
   private static String[] showAccount() {
       String[] googleAccounts = GooglePlay.getLocalRegisteredEmails();       
       String[] allAccounts = new String[googleAccounts.length+1];
       allAccounts[0] = "Guest Login";
       for (int i = 1;i<allAccounts.length;i++) {
           allAccounts[i] = googleAccounts[i-1];
       } 
       return allAccounts;
   }
   
   /**
    * Returns 1 when a session exists and reports a bound account, otherwise 0.
    */
   private static int currentBindState() {
       int isBind = 0;
       if(IGGAccountSession.currentSession!= null && IGGAccountSession.currentSession.isHasBind()){
           isBind = 1;
       }
        return isBind;
   }
   
   
   /**
    * Runs at most one request per calendar day by comparing the stored yyyy-MM-dd string with
    * today's. Today's date is stored only after an offer is shown, so a failed request, an error
    * code or an app that is already installed lets the next call on the same day ask again. For
    * example, a stored date equal to today logs and returns without starting a thread.
    */
   public static void appPromotionIGG(final String userAction) {
	   
       String today = getStringDate();
       String lastRequestDate = sp.getString("LAST_REQUEST_DATE", "2015-07-08");
       if (!lastRequestDate.equals(today)) {
           // This network request runs on a thread of its own; an offer is shown through the
           // handler.
           Runnable r = new Runnable() {
               public void run() {
                   String url = "https://app-promotion.syvitia.com/app-install/client-api.php";
                   Map<String, String> params = new HashMap<String, String>();
                   params.put("gid", "4010019902");
                   params.put("uid", "172652829");
                   params.put("platform", "android");
                   // Device identifiers are added to the query together with the action passed in.
                   params.put("aid", Settings.Secure.getString(THIS.getContentResolver(), Settings.Secure.ANDROID_ID));
                   params.put("imei", DeviceUtil.getIMEI(THIS));
                   params.put("mac", DeviceUtil.getLocalMacAddress(THIS));
                   params.put("action", userAction);
                   // A null result skips parsing and leaves the stored date unchanged.
                   String result = NetUtils.getRequest(url, params);
                   if (result != null) {
                       try {
                       JSONObject jsonObj = new JSONObject(result);
                       int errorCode = jsonObj.getInt("error");
                       if (errorCode == 0) {
                           JSONObject jsonRes = jsonObj.getJSONObject("result");
                           appId = jsonRes.getInt("id");
                           image = jsonRes.getString("img");
                           targetApp = jsonRes.getString("target_app_sign");
                           clickUrl = jsonRes.getString("click_url");
                           // The offer is shown only if the target package is not installed on
                           // this device.
                           if (!checkApkExist(THIS, targetApp)) {
                               showAppPromotion(appId, image, targetApp, clickUrl);
                        	   SharedPreferences.Editor editor = sp.edit();
                               // commit writes synchronously, which is acceptable here because
                               // this runs on the worker thread, not the UI thread.
                               editor.putString("LAST_REQUEST_DATE", getStringDate()).commit();
                               
                           }             
                           
                       } else {
                           Log.d("=========您已经安装了此软件了=========", "====您已经安装了此软件====");
                       }
                   } catch (JSONException e) {
                       // A missing or mistyped JSON field lands here; the error is printed and the
                       // date is not stored.
                       e.printStackTrace();
                   }
                   }    
               }
           };    
           Log.d("igg appp promotion test", "-===========--");
           new Thread(r).start();
       } else {
           Log.d("=========今天已经请求过了=========", "====今天已经请求过了====");
       }
}
   
   
   
   
   
   
   /**
    * Posts to the handler because appPromotionIGG calls it from a worker thread; the extras keys
    * image, targetapp, clickurl and id are what AppPromotinActivity receives.
    */
   private static void showAppPromotion(final int id, final String image, final String targetApp, final String clickUrl) {
       handler.post(new Runnable() {
           public void run() {
               Intent intent = new Intent();
               intent.setClass(THIS, AppPromotinActivity.class);
               intent.putExtra("image", image);
               intent.putExtra("targetapp", targetApp);
               intent.putExtra("clickurl", clickUrl);
               intent.putExtra("id", id);
               THIS.startActivity(intent);
           }
       });
   }
   
   /**
    * Uses THIS's PackageManager, not the context argument. Returns true only when the package's
    * application info and label can be read; NameNotFoundException is printed and gives false.
    */
   public static boolean checkApkExist(Context context, String packageName) {
       final PackageManager packageManager = THIS.getPackageManager();
       String appName = null;
       
       try {
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        appName = packageManager.getApplicationLabel(applicationInfo).toString();
    } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
    }
       
       if (appName == null) {
           Log.d("====未安装此应用=====", packageName);
           return false;
       }
       
       
       Log.d("====已经安装此应用=====", packageName);
       return true;
   }
   
    /**
     * Formats with the default time zone, for example "yyyy-MM-dd" gives a ten-character date. A
     * new formatter is made on each call because SimpleDateFormat is not thread-safe and this also
     * runs on the promotion thread.
     */
    public static String  getStringDate() {
	   Date currentTime = new Date();
       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
       String dateString = formatter.format(currentTime);
       return dateString;
   }
   
   /**
    * Only logs beyond the base class; no game state is saved in the bundle.
    */
   @Override
   public void onSaveInstanceState(Bundle savedInstanceState) {
       super.onSaveInstanceState(savedInstanceState);
       Log.d("adventure", "onSaveInstanceState");
   }
  
}
