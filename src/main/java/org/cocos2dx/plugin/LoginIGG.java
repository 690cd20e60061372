/*
 * Implements the plugin login contract on top of the IGGSDK account classes, with AppsFlyer and
 * Facebook event hooks. configDeveloperInfo must run first: it picks the platform, initializes the
 * SDK singleton and loads the default SharedPreferences that later callbacks read. doLogin,
 * doBindAccount and the static onBindGoogleAccount post SDK calls to the main looper and report
 * outcomes through LoginWrapper.onLoginResult. Static fields hold the activity, the latest
 * main-thread handler, the selected email and changeFlag, which marks a changed account so the
 * next doLogout starts a fresh login. getRequest is a separate helper that runs an HTTP GET off
 * the main thread and hands the result to a listener.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountBind;
import com.syvitia.sdk.account.IGGAccountLogin;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.IGGDeviceGuest;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.push.IGGGCMPushNotification;
import com.syvitia.sdk.push.IGGPushNotification;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.FileHelper;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginIGG extends AbstractLogin {

	private static final String TAG = "LoginIGG";
	/**
	 * Static so the static onBindGoogleAccount and the static helpers can reach the activity; each
	 * new instance overwrites it with its own context, which must be an Activity or the cast in
	 * the constructor throws.
	 */
	private static Activity mContext = null;
	
	/**
	 * Recreated on each doLogin, doBindAccount or Google activity result; showToast and
	 * switchGooglePlayAccount post through it, so one of those entry points has to have run before
	 * them.
	 */
	private static Handler handler = null;
	/**
	 * Set by doBindAccount and read again by onBindGoogleAccount when the Google Play activity
	 * result arrives.
	 */
	static String emailSelected ;
	/**
	 * Set after a bind, switch or guest login succeeds; doLogout only re-runs doLogin while it is
	 * true, and clears it first.
	 */
	static boolean changeFlag = false;
	static String result = "";
	
	/**
	 * Holds the first instance created; the static result callbacks report through it to
	 * LoginWrapper.
	 */
	static LoginIGG loginIGG =null;
	/**
	 * Assigned in configDeveloperInfo; its FIRST_LOGIN flag and firstTime day number drive the
	 * sign-up and retention events.
	 */
	private static SharedPreferences sp;
	public LoginIGG(Context context) {
		this.mContext = (Activity)context;
		Log.v( TAG ,"LoginIGG init"); 
		// Later instances still replace mContext but keep the first instance as loginIGG.
		if(loginIGG==null){
			loginIGG = this;
		}
		
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		Log.v(TAG, "configDeveloperInfo:"+cpInfo);
		// IGG is the default, so a null cpInfo or a platformType other than 0 or 1, such as 2,
		// still sets up the IGG platform.
		IGGSDKConstant.IGGPlatform platform = IGGSDKConstant.IGGPlatform.IGG;
		if(cpInfo != null) {

            // Integer.parseInt throws NumberFormatException when platformType is absent or not
            // numeric, so a non-null cpInfo must carry it.
            int loginType = Integer.parseInt(cpInfo.get("platformType"));
            //platformType 0 -> IGG，1 -> M176
            if (loginType == 0) {
                platform = IGGSDKConstant.IGGPlatform.IGG;
            } else if (loginType == 1) {
                platform = IGGSDKConstant.IGGPlatform.M176;
            }
        }
		// Initializes the SDK singleton before anything reads it; getGameId below returns the id
		// set here.
		initPlatform(platform,
				"YOUR_GAME_ID",
				"YOUR_SECRET_KEY",
				"YOUR_PAYMENT_KEY",
				 "YOUR_GCM_SENDER_ID");
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
		AppsFlyerLib.sendTracking(mContext);
		// The app user id handed to AppsFlyer is the JSON text of a one-key object, {"g_id":...},
		// holding the game id; any exception while building it is swallowed.
		String app_user_id ="";
		JSONObject obj = new JSONObject();
		try {
			obj.put("g_id", IGGSDK.sharedInstance().getGameId());
			app_user_id = obj.toString();
		} catch (Exception ignored) {

		}
		AppsFlyerLib.setAppUserId(app_user_id);
		// Loaded last, so callbacks from doLogin and the bind methods rely on configDeveloperInfo
		// having finished.
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	@Override
	public void doLogin() {
		// The SDK login is posted to the main looper, so doLogin can be called from any thread and
		// returns before the login completes.
		handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                IGGAccountLogin login = new IGGAccountLogin();
                login.login(new IGGAccountLogin.LoginListener() {
                    @Override
                    public void onLoginFinished(IGGAccountSession session) {
                        // A null session means the request itself failed; only a toast is shown
                        // and no result reaches LoginWrapper on this branch.
                        if (session == null) {
                            showToast("Request fails");
                        } else if (session.isValid()) {
                        	Log.i(TAG, "======login with the IGGID:"+session.getIGGId());
	                            // Success is reported before the analytics steps below, so their
	                            // outcome never changes the login result.
	                            onLoginResult(LoginWrapper.LOGIN_SUCCESS,"登录成功");

							// First successful login on this device: send SIGN_UP once and record
							// today's yyyyMMdd number as firstTime, so later logins skip this
							// block.
							if (!sp.getBoolean("FIRST_LOGIN",false)){
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("g_id", IGGSDK.sharedInstance().getGameId());
								map.put("userid",session.getIGGId());
								AppsFlyerLib.trackEvent(mContext.getApplicationContext(), "SIGN_UP",map);
								Log.i("LoginIGG", "doLogin signup");
								SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
								String beginDate = sdf.format(new Date());
								// firstTime is stored as a long parsed from the yyyyMMdd text, so
								// a day is an eight-digit number that the retention check compares
								// for equality.
								sp.edit().putLong("firstTime",Long.parseLong(beginDate)).commit();
								sp.edit().putBoolean("FIRST_LOGIN",true).commit();
							}

							SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
							// Dates are compared as yyyyMMdd numbers; "yesterday" is the calendar's
							// previous day, so month and year ends count too.
							long	nowdate =  Long.parseLong(sdf.format(new Date()));
							Log.d("LoginIGG", "nowdate" + nowdate);
							// DAY2_RETENTION fires only when firstTime equals the previous
							// calendar day's number; logins on the first day or two or more days
							// later do not match, while every login during the matching day does.
							Calendar yesterday = Calendar.getInstance();
							yesterday.add(Calendar.DATE, -1);
							if(sp.getLong("firstTime",0)==Long.parseLong(sdf.format(yesterday.getTime()))){
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("g_id", IGGSDK.sharedInstance().getGameId());
								map.put("userid",session.getIGGId());
								AppsFlyerLib.trackEvent(mContext.getApplicationContext(), "DAY2_RETENTION",map);
							}




                        } else {

                            // A session that exists but is not valid counts as a failure, with
                            // both a toast and LOGIN_FAIL.
                            showToast("Login error");
                            onLoginResult(LoginWrapper.LOGIN_FAIL,"登录失败");

                        }
						
                    }

                    @Override
                    public void onLocalSessionExpired(boolean success, IGGAccountSession session) {
                        // An expired local session is reported as a timeout whatever the success
                        // flag says.
                        onLoginResult(LoginWrapper.LOGIN_TIMEOUT, "登录超时");
                    }
                });
            }
        });
		Log.v( TAG ,"doLogin"); 
	}

	/**
	 * Handles the activity result after the user picks a Google account: request code 1002 binds
	 * the current account to that Google Play account, 1001 switches login to it. Other codes, and
	 * any result other than RESULT_OK, are ignored. It uses emailSelected and mContext from the
	 * earlier doBindAccount call.
	 */
	public static void onBindGoogleAccount(int requestCode, int resultCode, Intent data){
		Log.i("onBindGoogleAccount:","=======resultCode:"+resultCode+"======requestCode:"+requestCode);
		if(requestCode==1002){
			if(resultCode == Activity.RESULT_OK){
				Log.i("LoginIGG","onBindGoogleAccount---bind account");
				handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						new IGGAccountBind().bindToGooglePlay(emailSelected,mContext, new IGGAccountBind.BindListener() {
						@Override
						public void onBindFinished(boolean success, boolean hadBeenBound, boolean error) {
							// On success changeFlag is set and LOGOUT_IN_GAME is reported, so a
							// following doLogout call runs doLogin again.
							if(success){
								if(LoginIGG.loginIGG!=null){
									LoginIGG.loginIGG.showToast("Binding account is successful");
								}
								changeFlag = true;
								LoginWrapper.onLoginResult(loginIGG, LoginWrapper.LOGOUT_IN_GAME, "登录成功");
								Log.i("账户绑定", "账户绑定成功");
							}else {
								// The two failure branches differ only in the toast and log text;
								// both then report LOGIN_FAIL.
								if (hadBeenBound) {
									if(LoginIGG.loginIGG!=null){
										LoginIGG.loginIGG.showToast("Your account has been bound over");
									}
									Log.i("账户绑定", "账户绑定失败，你的帐号已经绑定过了");
								}else{
									if(LoginIGG.loginIGG!=null){
										LoginIGG.loginIGG.showToast("Accounts bind failed, please try again");
									}
									Log.i("账户绑定", "账户绑定失败，请重试");
								}
								LoginWrapper.onLoginResult(loginIGG, LoginWrapper.LOGIN_FAIL, "登录失败");
							}
						}
					 });
					}
				});
			}
		}else if (requestCode==1001){
			if(resultCode == Activity.RESULT_OK){
				Log.i("LoginIGG","onBindGoogleAccount---switch account");
				handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						IGGAccountLogin login = new IGGAccountLogin();
						login.loginWithGooglePlay(emailSelected, mContext, new IGGAccountLogin.SwitchLoginListener() {
							@Override
							public void onSwitchLoginFinished(IGGAccountSession session, boolean authorizationRequired) {
								// Three outcomes: no session without authorization needed is a
								// failure; no session with authorization required only logs and
								// reports nothing; any session continues below.
								if (session ==null && !authorizationRequired) {
									Log.e(TAG, "Switch error,please try again.");
									LoginWrapper.onLoginResult(loginIGG, LoginWrapper.LOGIN_FAIL, "登录失败");
								} else if (session ==null && authorizationRequired) {
									Log.i(TAG , "设备GOOGLE账号第一次获取TOKEN需要授权时候发生");
								} else {
									// On the IGG platform, the push notification for the current
									// session's IGG id is initialized and at once uninitialized
									// after the switch.
									if(IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.IGG) {
										IGGGCMPushNotification pushNotification =
												(IGGGCMPushNotification) (IGGPushNotification.
														sharedInstance().initialize(IGGAccountSession.currentSession.getIGGId
																()));
										pushNotification.uninitialize();
									}
									Log.e("loginWithGooglePlay","返回主activity");
									// Only a valid session sets changeFlag and reports
									// LOGOUT_IN_GAME; an invalid one returns without a result.
									if(session.isValid()) {
										Log.e(TAG, "切换账户登录成功跳转，Accesskey 已经变化！");
										changeFlag = true;
										LoginWrapper.onLoginResult(loginIGG, LoginWrapper.LOGOUT_IN_GAME, "登录成功");
									}
								}
							}
						});
					}
				});
			}
		}
	}
	@Override
	public void doBindAccount(Hashtable<String, String> bindInfo) {
		Log.v(TAG, "doBindAccount:" + bindInfo);
		handler = new Handler(Looper.getMainLooper());

		// A missing bindAccountType defaults to 0, the Google Play bind; a present non-numeric
		// value makes parseInt throw before anything is posted. Type 4 is guest login, 3 switches
		// Google Play account, and any other value does nothing.
		int bindAccountType = Integer.parseInt(bindInfo.get("bindAccountType")==null?"0":bindInfo.get("bindAccountType"));
		// Kept in the static field so the later onBindGoogleAccount callback can reuse the same
		// email.
		emailSelected = bindInfo.get("emailSelected");

		handler.post(new Runnable() {
			@Override
			public void run() {
				//游客转正登录
				if (bindAccountType == 4) {
					
					deviceGuestLogin();
				}
				//绑定google play账户
				else if (bindAccountType == 0){

					bindGooglePlayAccount(emailSelected);
				}
				else if (bindAccountType == 3){//此处为切换google play账户

					// switchGooglePlayAccount posts again through handler, so the switch starts
					// one main-loop turn later.
					switchGooglePlayAccount(emailSelected);

				}

			}
		});
	}
	/**
	 * Does nothing when there is no current session; when that session is already bound it reports
	 * LOGIN_FAIL without calling the bind API.
	 */
	public  void bindGooglePlayAccount(final String email){
		if(IGGAccountSession.currentSession!=null) {
			if (IGGAccountSession.currentSession.isHasBind()) {
				showToast("Already bound");
				Log.i("doBindAccount", "Already bound");
				onLoginResult(LoginWrapper.LOGIN_FAIL, "登录失败");
			} else {
				IGGAccountBind bind = new IGGAccountBind();
				bind.bindToGooglePlay(email, mContext, new IGGAccountBind.BindListener() {
					@Override
					public void onBindFinished(boolean success, boolean hadBeenBound, boolean error) {
						if (success) {
							showToast("Binding account is successful");
							Log.v("doBindAccount", "Binding account is successful");
							// A successful bind sets FIRST_LOGIN without writing firstTime, so a
							// later doLogin on this device sends neither SIGN_UP nor
							// DAY2_RETENTION.
							if (!sp.getBoolean("FIRST_LOGIN", false)) {
								Log.i("LoginIGG", "bindGooglePlayAccount");
								sp.edit().putBoolean("FIRST_LOGIN", true).commit();
							}
							changeFlag = true;
							onLoginResult(LoginWrapper.LOGOUT_IN_GAME, "登录成功");

						} else {
							// When the error flag is set, nothing is toasted or reported, so the
							// caller gets no result for that case.
							if (!error) {
								if (hadBeenBound) {
									showToast("Your account has been bound over");
									Log.i("LoginIGG", "账户绑定失败，原因你的google play帐号（email）已经被绑定过了");
								} else {
									Log.i("LoginIGG", "账户绑定失败，请重试");
									showToast("Accounts bind failed, please try again");
								}
								onLoginResult(LoginWrapper.LOGIN_FAIL, "登录失败");
							}
						}
					}
				});
			}
		}

	}
	/**
	 * Validates username, then password, toasting the first problem; only when both are non-empty
	 * does it call bindToExistingAccount. Outcomes reach the user as toasts and logs, and nothing
	 * is sent to LoginWrapper.
	 */
	public  void bindExistedIGGAccount(Hashtable<String, String> bindInfo){
		
		String username = bindInfo.get("username");
		String password = bindInfo.get("password");
	
		boolean paramsInvalid = false;
		if(username==null || username.equals("")) {
			paramsInvalid = true;
			showToast("Username can't be empty");
		} else if(password==null || password.equals("")) {
			paramsInvalid = true;
			showToast("Password can't be empty");
		} 
		
		if(!paramsInvalid) {
			IGGAccountBind bind = new IGGAccountBind();
			bind.bindToExistingAccount(username, password, new IGGAccountBind.IGGBindListener() {
				@Override
				public void onBindFinished(boolean success, String errorCode, String devMessage) {
					if(success) {
						Log.i("LoginIGG", "bindToExistingAccount successfully");
						
						if(!sp.getBoolean("FIRST_LOGIN",false)){
							Log.i("LoginIGG", "bindExistedIGGAccount");
							sp.edit ().putBoolean("FIRST_LOGIN",true).commit();
						}
						
					} else {
						Log.e("LoginIGG", "failed to bindToExistingAccount");
						Log.e("LoginIGG", "code: " + errorCode);
						Log.e("LoginIGG", "error: " + devMessage);
						
						String displayMessage = "System error, error code:"+errorCode;
						// B101, B102, B201 and B202 each get their own message; any unlisted code
						// shows the generic text with the code appended.
						if(errorCode.equals("B101")) {
							displayMessage = "Account password doesn't match";
						} else if(errorCode.equals("B102")) {
							displayMessage = "Account doesn't exist";
						} else if(errorCode.equals("B201")) {
							displayMessage = "Tourists account has been bound over IGG account";
						} else if(errorCode.equals("B202")) {
							displayMessage = "This account has been bound to the other anonymous account ";
						} 
						showToast(displayMessage);
						
					}
				}
			});
		}
	}
	/**
	 * Logs in with a new IGGDeviceGuest identity; success sets changeFlag and reports
	 * LOGOUT_IN_GAME, null or invalid sessions report LOGIN_FAIL. Exceptions thrown while starting
	 * the request are printed and swallowed, leaving no result reported.
	 */
	public  void deviceGuestLogin(){
	
		try {
			final IGGDeviceGuest guest = new IGGDeviceGuest();
			IGGAccountLogin login = new IGGAccountLogin();
			login.loginAsGuest(guest, new IGGAccountLogin.LoginListener() {
				@Override
				public void onLoginFinished(IGGAccountSession session) {
					if (session == null) {
						Log.i("deviceGuestLogin", "请求失败");
						onLoginResult(LoginWrapper.LOGIN_FAIL, "登录失败");
					} else if (session.isValid()) {
						try {
							changeFlag=true;
							onLoginResult(LoginWrapper.LOGOUT_IN_GAME, "登录成功");
							Log.i(TAG, String.format("deviceGuest %s login successfully", guest.getReadableIdentifier()));
						} catch (Exception e) {

							e.printStackTrace();
						}
					} else {
						Log.i("deviceGuestLogin", "登录出错");
						onLoginResult(LoginWrapper.LOGIN_FAIL, "登录失败");
					}
				}

				@Override
				public void onLocalSessionExpired(boolean expired, IGGAccountSession iggAccountSession) {
					Log.i("deviceGuestLogin", "登录失败");
					onLoginResult(LoginWrapper.LOGIN_TIMEOUT, "登录超时");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	

	}
	/**
	 * Checks username, password, password2, matching passwords and email in that order and toasts
	 * only the first failure; two non-empty but different passwords yield the mismatch message
	 * even when email is empty.
	 */
	public  void bindNewIGGAccount(Hashtable<String, String> bindInfo){
		
		String username = bindInfo.get("username");
		String password = bindInfo.get("password");
		String passwordConfirm = bindInfo.get("password2");
		String email = bindInfo.get("email");
		
		String errorMsg = null;
		if(username==null || username.equals("")) {
			errorMsg = "Username can't be empty";
		} else if(password==null || password.equals("")) {
			errorMsg = "Password can't be empty";
		} else if(passwordConfirm==null || passwordConfirm.equals("")) {
			errorMsg = "Confirm password can't be empty";
		} else if(!password.equals(passwordConfirm)) {
			errorMsg = "Two passwords don't match";
		} else if(email==null || email.equals("")) {
			errorMsg = "Email can't be empty";
		}
		
		if(errorMsg!=null) {
			showToast(errorMsg);
		} else {
			IGGAccountBind bind = new IGGAccountBind();
			bind.bindToNewAccount(username, password, email, new IGGAccountBind.IGGBindListener() {
				@Override
				public void onBindFinished(boolean success, String errorCode, String devMessage) {
					if(success) {
						Log.i("LoginIGG", "bindToNewAccount successfully");
						
						if(!sp.getBoolean("FIRST_LOGIN",false)){
							Log.i("LoginIGG", "bindNewIGGAccount");
							sp.edit ().putBoolean("FIRST_LOGIN",true).commit();
						}
					} else {
						Log.e(TAG, "failed to bindToNewAccount");
						Log.e(TAG, "code: " + errorCode);
						Log.e(TAG, "error: " + devMessage);
						
						String displayMessage = "System error, error code:" + errorCode;
						// B103 and B104 have dedicated messages; other codes fall back to the
						// generic text with the code.
						if (errorCode.equals("B103")) {
							displayMessage = "User name already exists";
						} else if (errorCode.equals("B104")) {
							displayMessage = "Email already exists";
						}
						showToast(displayMessage);
					}
				}
			});
		}
	}

	/**
	 * Relies on handler having been set by an earlier doBindAccount or login call; the SDK switch
	 * then runs on the main looper.
	 */
	public void switchGooglePlayAccount(final String email){

	//	切换到指定email的google play账户
		handler.post(new Runnable() {
			@Override
			public void run() {
				IGGAccountLogin login = new IGGAccountLogin();
				login.loginWithGooglePlay(email, mContext, new IGGAccountLogin.SwitchLoginListener() {
					@Override
					public void onSwitchLoginFinished(IGGAccountSession session, boolean authorizationRequired) {
						if (session ==null && !authorizationRequired) {
							Log.e(TAG, "Switch error,please try again.");
							LoginWrapper.onLoginResult(loginIGG, LoginWrapper.LOGIN_FAIL, "登录失败");
						} else if (session ==null && authorizationRequired) {
							Log.i(TAG , "设备GOOGLE账号第一次获取TOKEN需要授权时候发生");
						} else {
							if(IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.IGG) {
								IGGGCMPushNotification pushNotification =
										(IGGGCMPushNotification) (IGGPushNotification.
												sharedInstance().initialize(IGGAccountSession.currentSession
														.getIGGId()));
								pushNotification.uninitialize();
							}
							Log.e("loginWithGooglePlay","返回主activity");
							if(session.isValid()) {
								Log.e(TAG, "切换账户登录成功跳转，Accesskey 已经变化！");
								changeFlag = true;
								LoginWrapper.onLoginResult(loginIGG, LoginWrapper.LOGOUT_IN_GAME, "登录成功");
								// Unlike the 1001 path in onBindGoogleAccount, this path also
								// sends SIGN_UP the first time a switch succeeds on this device
								// and sets FIRST_LOGIN, though it records no firstTime.
								if(!sp.getBoolean("FIRST_LOGIN",false)){
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("g_id", IGGSDK.sharedInstance().getGameId());
									map.put("userid",session.getIGGId());
									AppsFlyerLib.trackEvent(mContext.getApplicationContext(), "SIGN_UP",map);
									Log.i("LoginIGG", "AdXConnect");
									sp.edit ().putBoolean("FIRST_LOGIN",true).commit();
								}
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * Platforms other than IGG and M176 leave the SDK uninitialized.
	 */
	public  void initPlatform(IGGSDKConstant.IGGPlatform platform, String gameId, String secretKey, String paymentKey, String GCMSenderId) {
		if (platform == IGGSDKConstant.IGGPlatform.IGG) {
		   setupForIGGPlatform(mContext, gameId, secretKey, paymentKey , GCMSenderId);
		} else if (platform == IGGSDKConstant.IGGPlatform.M176) {
			 setupForM176Platform(mContext, gameId, secretKey, paymentKey);
		}
	}
	
	/**
	 * The standard and enhanced secret keys receive the same value, and the GCM sender id is set
	 * only for this platform; initialize() comes after every setting.
	 */
	private  void setupForIGGPlatform(Context context, String gameId, String secretKey, String paymentKey, String GCMSenderId) {
		IGGSDK.sharedInstance().setPlatform(IGGSDKConstant.IGGPlatform.IGG);
		IGGSDK.sharedInstance().setApplication(((Activity)context).getApplication());
		IGGSDK.sharedInstance().setGameId(gameId);
		IGGSDK.sharedInstance().setSecretKey(secretKey);
		IGGSDK.sharedInstance().setEnhancedSecretKey(secretKey);
		IGGSDK.sharedInstance().setPaymentKey(paymentKey);
		IGGSDK.sharedInstance().setGCMSenderId(GCMSenderId);
		IGGSDK.sharedInstance().initialize();
	}
	
	/**
	 * This setup sets no payment or GCM values and fixes the IDC to NL before initialize().
	 */
	private  void setupForM176Platform(Context context, String gameId, String secretKey, String paymentKey) {
		IGGSDK.sharedInstance().setPlatform(IGGSDKConstant.IGGPlatform.M176);
		IGGSDK.sharedInstance().setApplication(((Activity)context).getApplication());
		IGGSDK.sharedInstance().setGameId(gameId);
		IGGSDK.sharedInstance().setSecretKey(secretKey);	
		IGGSDK.sharedInstance().setIDC(IGGSDKConstant.IGGIDC.NL);
	
		IGGSDK.sharedInstance().initialize();
	}
	 	/**
	 	 * Toast.makeText needs a thread with a Looper, so the toast is posted to the main-looper
	 	 * handler instead of being shown on the calling thread.
	 	 */
	 	private  void showToast(final String toast)
	    {
	    	handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();		
				}

	    	});
	    }
	@Override
	public void doLogout() {
		// A logout only starts a fresh login when a bind, switch or guest login changed the
		// account; otherwise it does nothing.
		if(changeFlag) {
			Log.i(TAG, "================relogin");
			changeFlag = false;
			doLogin();
		}
	}
	@Override
	public String getNickName() {
		// Returns the session's access key; like the other session getters it reads
		// IGGAccountSession.currentSession directly and needs a login to have produced one.
		return IGGAccountSession.currentSession.getAccesskey();
	}
	@Override
	public String getPluginVersion() {
		return "0.2";
	}
	@Override
	public String getSDKVersion() {
		return "0.4.4";
	}
	@Override
	public String getSession() {
		return IGGAccountSession.currentSession.toString();
	}
	
	@Override
	public String getUserId() {
		return IGGAccountSession.currentSession.getIGGId();
	}

	@Override
	public void setDebugMode(boolean debug) {
		
	}
	

	/**
	 * Logs, then forwards to LoginWrapper with this instance as the source; the static callbacks
	 * pass loginIGG instead.
	 */
	private void onLoginResult(int ret, String msg) {
		Log.i("bind test","ret="+ret+"msg="+msg);
		LoginWrapper.onLoginResult(this, ret, msg);
	}

	public static void addFacebookSDK(Activity context,String sc){
		AppEventsLogger.activateApp(context,sc);
	}

	/**
	 * Same key and tracking call as configDeveloperInfo, callable from static code before any
	 * instance exists.
	 */
	public static void setUpAppsFlyer(Activity context ){
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
		AppsFlyerLib.sendTracking(context);
		Log.i("LoginIGG","===setUpAppsFlyer===");
	}
	
	

	@Override
	public String getUserInfo() {
		// Builds JSON text by concatenation, giving
		// {"userId":"<id>","ad":"null","from":"null","game":"igg_android_ahero","mac":"<mac>"}; ad
		// and from are null when concatenated, so they appear as the word null.
		String userInfo="";
		String userID = "\"userId\":\""+IGGAccountSession.currentSession.getIGGId()+"\"";
		String ad =null;

		ad = ",\"ad\":\""+ad+"\"";


		String from = null;

		from = ",\"from\":\""+from+"\"";


		String mac = "\"mac\":\""+ DeviceUtil.getLocalMacAddress(mContext)+"\"}";
		userInfo = "{"+userID+ad+from+",\"game\":\"igg_android_ahero\","+mac;

		return userInfo;
	}

	/**
	 * Runs a GET in an AsyncTask: the network call happens in doInBackground, and onPostExecute
	 * hands status code, raw body and an IGGError to the listener on the main thread.
	 */
	public static void getRequest(final String URL, final HashMap<String, String>parameters, final IGGService.GeneralRequestListener listener)
	{
		android.os.AsyncTask<Object, Integer, Object> async = new android.os.AsyncTask<Object, Integer, Object>()  {
			@Override
			protected Object doInBackground(Object... params) {
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						"http.protocol.content-charset", "UTF-8");
				httpClient.getParams().setParameter("Content-Encoding", "UTF-8");
				httpClient.getParams().setParameter("; charset=", "UTF-8");
				httpClient.getParams().setParameter("US-ASCII", "UTF-8");
				// Socket and connection timeouts are both 30 * 1000 = 30000 ms.
				httpClient.getParams().setIntParameter("http.socket.timeout",
						30 * 1000);
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 30 * 1000);

				String finalURL = URL;
				HashMap<String, Object> returnMap = new HashMap<String, Object>();
				try {
					// With parameters, the URL's own query pairs come first and the map's entries
					// are appended, then the URI is rebuilt; a path with ?a=1 plus {b=2} becomes
					// ?a=1&b=2. HashMap iteration decides the order of appended pairs.
					if (parameters != null) {
						List<NameValuePair> queryPairs = new ArrayList<NameValuePair>();
						for (NameValuePair nv : URLEncodedUtils.parse(new URI(URL),"UTF-8")) {
							queryPairs.add(nv);
						}
						
						for(String key : parameters.keySet()) {
							queryPairs.add(new BasicNameValuePair(key,parameters.get(key)));
						}
						URI uri = new URI(URL);
						// The URI is rebuilt from scheme, host, port, path, the encoded query and
						// fragment only, so any user-info part of the given URL is dropped.
						finalURL = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), URLEncodedUtils.format(queryPairs, "UTF-8"), uri.getFragment()).toString();
						Log.i("=====ADX====",finalURL);
					}
					
					HttpGet httpGet = new HttpGet(finalURL);
					Log.i(TAG, "Start requesting: " + httpGet.getURI());
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity httpEntity = response.getEntity();
					Integer statusCode = response.getStatusLine().getStatusCode();
					String rawResponse = FileHelper.readStream(httpEntity
							.getContent());
					
					// Results travel through a map so doInBackground can return one Object;
					// NoneError is stored for any received response, whatever its status code.
					returnMap.put("statuscode", statusCode);
					returnMap.put("rawresponse", rawResponse);
					returnMap.put("iggerror", IGGError.NoneError()); //empty error
					return returnMap;
				} catch (Exception e) {
					Log.w(TAG, "Exception occured: " + e.getMessage());
					e.printStackTrace();
					
					// Any exception yields status 0, a null body and a systemError wrapping it, so
					// onPostExecute still reaches the listener.
					returnMap.put("statuscode", 0);
					returnMap.put("rawresponse", null);
					returnMap.put("iggerror", IGGError.systemError(e));
					return returnMap;
				} finally {
					// Runs on both paths, after the body has been read into a string, releasing
					// the client's connections.
					httpClient.getConnectionManager().shutdown();
				}
			}


			protected void onPostExecute(Object param) {
				HashMap<String, Object> returnMap = (HashMap<String, Object>) param;
				// Both branches store an Integer status, so this unboxing cast always has a value.
				int  statusCode = (Integer) returnMap.get("statuscode");
				IGGError serverError =  (IGGError) returnMap.get("iggerror");
				String rawResponse = null;
				
				if(returnMap.get("rawresponse")!=null) {
					rawResponse = (String)returnMap.get("rawresponse");
				}
			    listener.onGeneralRequestFinished(serverError, statusCode, rawResponse);

			}
		};
		// Started with a single null argument; doInBackground ignores params and uses the captured
		// final arguments instead.
		async.execute((Void)null);
	}
}
