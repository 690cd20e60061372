/*
 * Keeps the logged-in account's session (login type, id, access key, bind flag and key expiry
 * time) in a named key-value store, and keeps the latest copy in the static currentSession.
 * quickCreate writes each field through the setters, which persist at once, and then
 * restoreAsCurrent reads the store back into a fresh object, so the returned session reflects what
 * was stored. verifyIfNeed checks the stored expiry, refreshes the key through a key login when it
 * is near or past due, and reports the outcome through IGGSessionListener. For guest sessions,
 * updateBindDevice requests a bind for each device identifier and merges successful binds into a
 * comma-separated type=value list held by IGGDeviceStorage.
 */
package com.syvitia.sdk.account;

import android.util.Log;

import com.syvitia.sdk.IGGDeviceStorage;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.account.IGGAccountBind.BindDeviceListener;
import com.syvitia.sdk.account.IGGAccountBind.checkDeviceIDBindListener;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.service.IGGLoginService;
import com.syvitia.sdk.service.IGGLoginService.LoginOperationListener;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.DeviceUtil.getAdvertisingIdListener;
import com.syvitia.util.FilterMacAddress;
import com.syvitia.util.LocalStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * IGGAccountSession 用户登录会话的数据对象
 *
 */
public class IGGAccountSession {
	public static final String TAG = "IGGLoginSession";
	/**
	 * 登录信息默认存储区名
	 */
	public static final String storageName = "igg_login_session";
	/**
	 * 将扩展数据的键前加上，以区别于其他键
	 */
	private static final String EXTRA_DATA_KEY_PREFIX = "com.syvitia.sdk.account.session.extra.";

	/**
	 * 当前会话对象。使用{@link #quickCreate(com.syvitia.sdk.IGGSDKConstant.IGGLoginType, String, String, boolean, String)}
	 * 方法创建后会更新此值。
	 */
	public static IGGAccountSession currentSession;
	
	/**
	 * 会话验证回调，参阅{@link com.syvitia.sdk.account.IGGAccountSession#verifyIfNeed(IGGSessionListener)} 。
	 * 
	 *
	 */
	public static interface IGGSessionListener{
		/**
		 * 检查会话是否过期
		 * @param newAcquired 是否有新登录生成，可能执行了自动登录
		 * @param needGuest 是否要求转至游客登录，否则继续以之前会话登录
		 * @param oldSession 之前的会话记录
		 */
		void onSessionExpired(boolean newAcquired, boolean needGuest, IGGAccountSession oldSession);
		}
	/**
	 * 快速创建{@code IGGAccountSession}，调用此方法创建后会更新 {@code currentSession}。
	 * @param loginType
	 * @param IGGId
	 * @param accesskey
	 * @return 当前会话对象
	 */
	public static IGGAccountSession quickCreate(IGGLoginType loginType, String IGGId, String accesskey, boolean hasBind,String timeToVerify){
		// Each setter below writes its value to the store at once. This object only carries those
		// writes, because the method returns the object that restoreAsCurrent reads back.
		IGGAccountSession session = new IGGAccountSession();
		session.setLoginType(loginType);
		session.setIGGId(IGGId);
		session.setAccesskey(accesskey);
		session.setHasBind(hasBind);
		// timeToVerify must not be null, or equals throws. A non-empty local time is turned into
		// UTC before it is stored, and restoreAsCurrent turns it back into local time, so the
		// store holds UTC while the in-memory session holds local time; an empty string is stored
		// as is.
		if (!timeToVerify.equals("")) {
			timeToVerify = DeviceUtil.localTimeToUTC(timeToVerify);
		}
		session.setTimeToVerify(timeToVerify);
		// The access key is logged as *** unless it is null or empty.
		Log.d(TAG, "quickCreate => loginType: " + loginType.name() + "|IGGId: " + IGGId + "|accesskey: " + (accesskey == null || accesskey.equals("") ? "" : "***") + "|hasBind: " + hasBind + "|timeToVerify(UTC):" + timeToVerify) ;
		// Returns a new object re-read from the store, not the one built above, and makes that
		// object currentSession.
		return restoreAsCurrent();
	}
	
	/**
	 * 更新当前会话（指内存中）为无效。
	 * @return 更新后的当前会话
	 */
	public static IGGAccountSession invalidateCurrentSession(){
		Log.d(TAG, "invalidateCurrentSession");
		// Only the in-memory copy is cleared; the stored fields stay, so a later restoreAsCurrent
		// brings them back.
		currentSession = null;
		return currentSession;
	}
	
	/**
	 * 从本地存储读取或加载当前登录会话
	 * @return 读取或加载后的当前会话
	 */
	public static IGGAccountSession restoreAsCurrent(){
		// Opens the same store name the instance setters write to, so this reads exactly what they
		// stored.
		LocalStorage storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), storageName);

		IGGLoginType loginType;
		// A stored name that matches no IGGLoginType constant makes valueOf throw
		// IllegalArgumentException, which is mapped to NONE, and isValid treats NONE as not logged
		// in.
		try {
			loginType = IGGLoginType.valueOf(storage.readString("loginType"));
		} catch (IllegalArgumentException e) {
			loginType =  IGGLoginType.NONE;
		}
		IGGAccountSession session = new IGGAccountSession();
		// Fields are assigned directly rather than through the setters, so reading writes nothing
		// back to the store.
		session.loginType = loginType;
		session.IGGId = storage.readString("IGGId");
		session.accessKey = storage.readString("accesskey");
		session.hasBind = storage.readBoolean("hasBind");
		// The stored expiry is UTC (see quickCreate). A non-empty value is converted to local time
		// here so verifyIfNeed can compare it with the device clock, while an empty one stays
		// empty.
		if (!(storage.readString("timetoverify").equals(""))) {
			session.timeToVerify = DeviceUtil.UTCTimeToLocal(storage.readString("timetoverify"));
		}else{
			session.timeToVerify = "";
		}
		
		Log.d(TAG, "loginType: " + loginType.name() + "|IGGId: " + session.IGGId + "|accesskey: " + (session.accessKey == null || session.accessKey.equals("") ? "" : "***") + "|hasBind: " + session.hasBind + "|timeToVerify(local):" + session.timeToVerify) ;
		// Each call replaces currentSession with a freshly read object, so references taken
		// earlier to an older session are not updated.
		currentSession = session;
		return currentSession;
	}
	
	/**
	 * 验证接口
	 * @param listener 检查完成后的回调接口
	 */
	public void verifyIfNeed(final IGGSessionListener listener){
		// Works on a session freshly read from the store, not on this instance, so any state of
		// this object that differs from the store is ignored.
		final IGGAccountSession session = restoreAsCurrent();
		// An invalid session (login type NONE or empty key) is reported at once with both flags
		// false, and no network call is made.
		if (session.isValid() == false) {   //session 验证不通过
			listener.onSessionExpired(false, false, session);
			return;
		}
		Log.i(TAG, "Session fetched from local storage is valid:");
		session.dumpToLogCat();
		String timeToVerifyStr = session.getTimeToVerify();
		final String accessKey = session.getAccesskey();
		// flag becomes "1" when the key must be refreshed through keyLogin below; it stays "0" on
		// the paths that call the listener directly in this method.
		String flag = "0"; 
		try {
			if (!timeToVerifyStr.equals("")) {
				Date nows = new Date(); 		
				// The pattern matches the one used to format newLastTime below, and with no time
				// zone set the parse uses the device's default zone, which matches the local time
				// produced by restoreAsCurrent.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				Date expireTime = df.parse(timeToVerifyStr);
				long oldTime = expireTime.getTime();  
				long newTime = nows.getTime();
				// diff is the remaining lifetime in milliseconds. For example, an expiry of
				// 12:00:00 with now at 11:30:00 gives 1,800,000, not above 3,600,000 (one hour),
				// so the key is refreshed; with now at 09:00:00 it gives 10,800,000 and the
				// session is used as is.
				long diff = oldTime - newTime;  
				if (newTime >= oldTime) {                    //如果(当前时间>=授权时间)已经过期,自动转为游客模式登录
					Log.i(TAG, "The current time is greater than the period of time");
					// The expired session is replaced in the store by a guest record with empty
					// id, key and expiry, and the in-memory copy is cleared. That stored record
					// has an empty key, so it fails isValid on the next check. The listener still
					// receives the old session.
					IGGAccountSession.quickCreate(IGGLoginType.GUEST, "", "", false, "");
					IGGAccountSession.invalidateCurrentSession();
					listener.onSessionExpired(true, false, session);
					return;
				}
				if (diff <= 3600000) {               //如果(授权时间 - 当前时间  <=  一个小时)时,更新lasttime
					Log.i(TAG, "The current time period of time of less than One hour away");
					flag = "1";
				}else{
					Log.i(TAG, "Local seesion normal, not expired");
					updateBindDevice();
					listener.onSessionExpired(false, false, session);
				}
			}else if (!accessKey.equals("")) {       //如果授权日期为空或者过期时为空更新日期
				Log.i(TAG, "Local effective time is empty, Session accessKey is not empty");
				flag = "1";
			}else{
				Log.i(TAG, "No Local seesion");
				updateBindDevice();
				listener.onSessionExpired(false, false, session);
			}
			// Only the refresh paths reach keyLogin; on these paths the listener is called from
			// the callback below rather than from this method body.
			if (flag.equals("1")) {
				new IGGLoginService().keyLogin(accessKey, new LoginOperationListener() {
					
					private String newLastTime;

					@Override
					public void onLoginOperationFinished(IGGError error,
							Map<String, Object> resultMap) {
						// On a network error, the stored session is left unchanged and the listener is
						// told the session could not be verified, as for an expired one.
						if (error.isOccurred()) {                  //keyLogin 验证出错
							Log.e(TAG, " Because the network can not connect, accesskey could not be verified");
							listener.onSessionExpired(true, false, session);
						}else{
							// A successful response without an IggId means the key was not
							// accepted. The same guest replacement as on expiry is stored, memory
							// is cleared, and the listener is told to switch to guest login
							// (needGuest true).
							String iggid = (String)resultMap.get("IggId");
							if (iggid == null || iggid.equals("")) {   
								Log.i(TAG, "accesskey expirtion from local storage is Invalid");
								IGGAccountSession.quickCreate(IGGLoginType.GUEST, "", "", false, "");
								IGGAccountSession.invalidateCurrentSession();
								listener.onSessionExpired(false, true, session);
							}else{
								// keep_time must be a decimal count of seconds, or Long.parseLong
								// throws. The new expiry is the current time plus that many
								// seconds, formatted in local time; for example, keep_time 86400
								// puts it 24 hours ahead of now.
								long keep_time = Long.parseLong((String)resultMap.get("keep_time")); //有效秒数
								final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
								
								long nowTime = new Date().getTime();
								nowTime += keep_time*1000;
								newLastTime = df.format((long)nowTime);
								// This writes the local-time expiry to the store, but quickCreate
								// right after overwrites it with the UTC form; the local value
								// stays on session for the listener and the log.
								session.setTimeToVerify(newLastTime);
								// Rebuilds currentSession from the store with the server's IggId,
								// the same key and bind flag, and the new expiry. updateBindDevice
								// then reads that refreshed record.
								IGGAccountSession.quickCreate(session.getLoginType(), resultMap.get("IggId").toString(), accessKey, session.isHasBind(), newLastTime);
								updateBindDevice();
								Log.i(TAG, "after  accesskey expirtion time have updated,Session fetched from local storage is valid:");
								session.dumpToLogCat();
								listener.onSessionExpired(false, false, session);
								
							}
						}
					}
				});
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 自动绑定相关的设备。比如WIFI MAC地址如果调用{@linkplain IGGAccountBind#bindAssessKeytoDevice(String, String, IGGAccountBind.BindDeviceListener)}
	 * 成功的会更新绑定状态。
	 */
	public void updateBindDevice(){
	// Binding runs only when the stored session is a guest session; for any other login type the
	// method does nothing.
	final IGGAccountSession session = restoreAsCurrent();
	if (session.getLoginType() == IGGLoginType.GUEST) {
		final IGGDeviceStorage deviceStorage = new IGGDeviceStorage(IGGSDK.sharedInstance().getApplication());
		// The stored list has the form type=value joined by commas, for example mac=aa,gaid=bb.
		String currentDeviceIDListStr = deviceStorage.currentDeviceUID();
		// Each entry of the existing list is checked again and bound under its own type name. This
		// walk runs only when the list holds a comma, so a list with a single entry is not walked
		// here.
		if (currentDeviceIDListStr.indexOf(",") != -1) {
			String[] tempAry = currentDeviceIDListStr.split(",");
			for (int i = 0; i < tempAry.length; i++) {
				// deviceIdStr[0] is the type and deviceIdStr[1] is the identifier, so each entry
				// needs an = sign.
				final String[] deviceIdStr = tempAry[i].split("=");
				Log.i(TAG, deviceIdStr[0] + "=>" + deviceIdStr[1]);
				if (deviceIdStr[1] != null && !deviceIdStr[1].equals("") && deviceIdStr[1].indexOf("=") == -1) {
					IGGAccountBind bind = new IGGAccountBind();
					// A bind is requested only when checkDeviceIDBind reports success. The bind
					// result here does not change the stored list.
					bind.checkDeviceIDBind(deviceIdStr[1], new checkDeviceIDBindListener() {
						
						@Override
						public void onBindFinished(boolean success, String code,
								String description) {
							
							if (success) {
								IGGAccountBind bind = new IGGAccountBind();
								bind.bindAssessKeytoDevice(deviceIdStr[0], deviceIdStr[1], new BindDeviceListener() {
									
									@Override
									public void onBindFinished(boolean success, String code,
											String description) {
									}
								});
							}
						}
					});
				}
			}
		}
		//Advertising ID
		DeviceUtil.getAdvertisingId(new getAdvertisingIdListener() {

			@Override
			public void onRequestFinished(String advertisingId) {
				
			// The advertising id arrives through a callback; a null or empty id means nothing is
			// bound.
			final String gaid = advertisingId;
				if (gaid != null && !gaid.equals("")) {
					IGGAccountBind accountBind = new IGGAccountBind();
					// Follows the same steps as the other identifiers: check, then bind with an
					// empty type, then on result code "0" merge gaid=<id> into the stored list.
					accountBind.checkDeviceIDBind(gaid, new checkDeviceIDBindListener() {
						
						@Override
						public void onBindFinished(boolean success, String code,
								String description) {
							
							if (success) {        									 //没有本绑定信息
								IGGAccountBind bindDevice = new IGGAccountBind();		 //进行绑定用户与IGGId操作
								bindDevice.bindAssessKeytoDevice("", gaid, new BindDeviceListener() {
									
									@Override
									public void onBindFinished(boolean success, String code,
											String description) {
										
										// Only code "0" counts as a successful bind; a null code
										// is treated as a failure.
										if (code==null?false:code.equals("0")) {         //绑定成功 更新本地存放的设备IGGId列表
											String currentDeviceUIDList = deviceStorage.currentDeviceUID();
											String newDeviceUIDList = "";
											if (!currentDeviceUIDList.equals("")) {  //返回不为空
												// With no gaid entry, the new pair is appended. With
												// a single entry that is gaid, it is replaced. With
												// several entries, each gaid entry is rewritten and
												// the trailing comma is cut. For example,
												// mac=aa,gaid=old with id new becomes
												// mac=aa,gaid=new.
												if (currentDeviceUIDList.indexOf("gaid=") == -1) {       //设备类型列表中没本机绑定设备类型
													newDeviceUIDList = newDeviceUIDList + currentDeviceUIDList + "," + "gaid=" +gaid ;
												}else if(currentDeviceUIDList.indexOf(",") == -1){     //如果只有一个本机绑定设备类型并且gaid不为空
													String[] ary = currentDeviceUIDList.split("=");
													if (ary[0] != null && ary[0].equals("gaid")) {
														newDeviceUIDList= "gaid=" +gaid;				   //更新本地设备IGGId
													}else{
														newDeviceUIDList = currentDeviceUIDList + "," + "gaid=" +gaid;
													}
												}else if (currentDeviceUIDList.indexOf(",") != -1) {   //如果有多个本机绑定设备类型,判断修改
													String[] ary = currentDeviceUIDList.split(",");
													for (int i = 0; i < ary.length; i++) {
														String[] str = ary[i].split("=");
														if (str[0]!= null&&str[0].equals("gaid")) {
															newDeviceUIDList = newDeviceUIDList + "gaid=" +gaid+ ",";
														}else{
															newDeviceUIDList = newDeviceUIDList + ary[i] + ",";
														}
													}
													newDeviceUIDList = newDeviceUIDList.substring(0, newDeviceUIDList.length()-1);	//去掉最后一个","
												}
												deviceStorage.setDeviceUID(newDeviceUIDList);         //更新本地存放的设备IGGId列表
												// The merged list is saved and also passed to
												// IGGSDK, so both hold the same value.
												IGGSDK.sharedInstance().setDeviceRegisterId(newDeviceUIDList);     
											}else{       //返回为空,即本地没存放的设备IGGId列表,新增本机类型与IGGId
												deviceStorage.setDeviceUID("gaid=" +gaid);
												IGGSDK.sharedInstance().setDeviceRegisterId("gaid=" +gaid);
											}
										}
									}
								});	
							}
						}
					});
				}
			}
		});
		//android id
		final String androidId = DeviceUtil.getIMEI(IGGSDK.sharedInstance().getApplication());
		// The value from DeviceUtil.getIMEI is what gets bound here under the type aid.
		if (androidId != null && !androidId.equals("")) {
			final String aid = androidId;
			if (aid != null && !aid.equals("")) {
				IGGAccountBind accountBind = new IGGAccountBind();
				accountBind.checkDeviceIDBind(aid, new checkDeviceIDBindListener() {
					
					@Override
					public void onBindFinished(boolean success, String code,
							String description) {
						
						if (success) {        									 //没有本绑定信息
							IGGAccountBind bindDevice = new IGGAccountBind();		 //进行绑定用户与IGGId操作
							bindDevice.bindAssessKeytoDevice("", aid, new BindDeviceListener() {
								
								@Override
								public void onBindFinished(boolean success, String code,
										String description) {
									
									if (code==null?false:code.equals("0")) {         //绑定成功 更新本地存放的设备IGGId列表
										String currentDeviceUIDList = deviceStorage.currentDeviceUID();
										String newDeviceUIDList = "";
										if (!currentDeviceUIDList.equals("")) {  //返回不为空
											// A comma is put in front so that only an entry
											// starting with aid= matches; otherwise gaid=... would
											// also contain aid=. For example, gaid=x becomes
											// ,gaid=x, which has no ,aid=, so the result is
											// gaid=x,aid=y.
											if (("," + currentDeviceUIDList).indexOf(",aid=") == -1) {       //设备类型列表中没本机绑定设备类型
												newDeviceUIDList = newDeviceUIDList + currentDeviceUIDList + "," + "aid=" +aid ;
											}else if(currentDeviceUIDList.indexOf(",") == -1){     //如果只有一个本机绑定设备类型并且aid不为空
												String[] ary = currentDeviceUIDList.split("=");
												if (ary[0] != null && ary[0].equals("aid")) {
													newDeviceUIDList= "aid=" +aid;				   //更新本地设备IGGId
												}else{
													newDeviceUIDList = currentDeviceUIDList + "," + "aid=" +aid;
												}
											}else if (currentDeviceUIDList.indexOf(",") != -1) {   //如果有多个本机绑定设备类型,判断修改
												// Each entry whose type is exactly aid is rewritten
												// with the new id, other entries are copied
												// unchanged, and the last comma is removed
												// afterward.
												String[] ary = currentDeviceUIDList.split(",");
												for (int i = 0; i < ary.length; i++) {
													String[] str = ary[i].split("=");
													if (str[0]!= null&&str[0].equals("aid")) {
														newDeviceUIDList = newDeviceUIDList + "aid=" +aid+ ",";
													}else{
														newDeviceUIDList = newDeviceUIDList + ary[i] + ",";
													}
												}
												newDeviceUIDList = newDeviceUIDList.substring(0, newDeviceUIDList.length()-1);	//去掉最后一个","
											}
											deviceStorage.setDeviceUID(newDeviceUIDList);         //更新本地存放的设备IGGId列表
											IGGSDK.sharedInstance().setDeviceRegisterId(newDeviceUIDList);   
										}else{       //返回为空,即本地没存放的设备IGGId列表,新增本机类型与IGGId
											deviceStorage.setDeviceUID("aid=" +aid);
											IGGSDK.sharedInstance().setDeviceRegisterId("aid=" +aid);
										}
									}
								}
							});	
						}
					}
				});
			}
		}
		//WIFI MAC
		String macAdress = DeviceUtil.getLocalMacAddress(IGGSDK.sharedInstance().getApplication());
		// Only a MAC that FilterMacAddress does not flag as invalid is checked and bound.
		if (macAdress != null && !macAdress.equals("") && FilterMacAddress.IsInvalidMacAdress(macAdress) == false) {
			final String mac = macAdress;
			if (mac != null && !mac.equals("")) {
				IGGAccountBind accountBind = new IGGAccountBind();
				accountBind.checkDeviceIDBind(mac, new checkDeviceIDBindListener() {
					
					@Override
					public void onBindFinished(boolean success, String code,
							String description) {
						
						if (success) {        									 //没有本绑定信息
							IGGAccountBind bindDevice = new IGGAccountBind();		 //进行绑定用户与IGGId操作
							bindDevice.bindAssessKeytoDevice("", mac, new BindDeviceListener() {
								
								@Override
								public void onBindFinished(boolean success, String code,
										String description) {
									
									if (code==null?false:code.equals("0")) {         //绑定成功 更新本地存放的设备IGGId列表
										String currentDeviceUIDList = deviceStorage.currentDeviceUID();
										String newDeviceUIDList = "";
										if (!currentDeviceUIDList.equals("")) {  //返回不为空
											// Uses the same merge as for gaid, keyed by mac=. An
											// empty stored list goes to the else branch, which
											// writes mac=<id> alone.
											if (currentDeviceUIDList.indexOf("mac=") == -1) {       //设备类型列表中没本机绑定设备类型
												newDeviceUIDList = newDeviceUIDList + currentDeviceUIDList + "," + "mac=" +mac ;
											}else if(currentDeviceUIDList.indexOf(",") == -1){     //如果只有一个本机绑定设备类型并且mac不为空
												String[] ary = currentDeviceUIDList.split("=");
												if (ary[0] != null && ary[0].equals("mac")) {
													newDeviceUIDList= "mac=" +mac;				   //更新本地设备IGGId
												}else{
													newDeviceUIDList = currentDeviceUIDList + "," + "mac=" +mac;
												}
											}else if (currentDeviceUIDList.indexOf(",") != -1) {   //如果有多个本机绑定设备类型,判断修改
												String[] ary = currentDeviceUIDList.split(",");
												for (int i = 0; i < ary.length; i++) {
													String[] str = ary[i].split("=");
													if (str[0]!= null&&str[0].equals("mac")) {
														newDeviceUIDList = newDeviceUIDList + "mac=" +mac+ ",";
													}else{
														newDeviceUIDList = newDeviceUIDList + ary[i] + ",";
													}
												}
												newDeviceUIDList = newDeviceUIDList.substring(0, newDeviceUIDList.length()-1);	//去掉最后一个","
											}
											deviceStorage.setDeviceUID(newDeviceUIDList);         //更新本地存放的设备IGGId列表
											IGGSDK.sharedInstance().setDeviceRegisterId(newDeviceUIDList);  
										}else{       //返回为空,即本地没存放的设备IGGId列表,新增本机类型与IGGId
											deviceStorage.setDeviceUID("mac=" +mac);
											IGGSDK.sharedInstance().setDeviceRegisterId("mac=" +mac);
										}
									}
								}
							});	
						}
					}
				});
			}
		}
		// Logs the list as stored at this moment; the merges above are applied inside the bind
		// callbacks.
		Log.i(TAG, "currentDeviceUID ===>" + deviceStorage.currentDeviceUID());
		}
	}
	
	
	//以下是成员部分
	/**
	 * 会话的 accessKey
	 */
	private String accessKey;
	
	/**
	 * accesskey的过期时间
	 */
	private String timeToVerify;
	
	/**
	 * 是否绑定过渠道帐号
	 */
	private boolean hasBind;
	
	/**
	 * 登录类型
	 */
	private IGGLoginType loginType;
	
	/**
	 * 用户的 IGGId
	 */
	private String IGGId;
	
	/**
	 * 本地数据存储器
	 */
	private LocalStorage storage = new LocalStorage(IGGSDK.sharedInstance().getApplication(), storageName);
	
	/**
	 * Fields start as null and false until they are set. The storage field is opened at
	 * construction, so IGGSDK must already hold an application when any session is created.
	 */
	public IGGAccountSession() {  
	} 
	
	
	/**
	 * 验证当前Session登录是否有效：登录类型不为NONE且accessKey不为空
	 * @return
	 */
	public boolean isValid(){
		// A session is valid only when its login type is not NONE and its key is non-empty. When
		// the type is not NONE the key must not be null, because equals is called on it.
		Log.i(TAG, "In isValid");
		boolean retValue = true;
		if (loginType == IGGLoginType.NONE) {
			retValue = false;
		}
		else if (!accessKey.equals("")) {
			retValue = true;
		}else{
			retValue = false;
		}
		if (retValue) {
			Log.i(TAG, "Session is valid");
		}else {
			Log.w(TAG, "Session is invalid");
		}
		Log.i(TAG, "Out isValid");
		return retValue;
	}
	
	/**
	 * 获取验证Session的accessKey
	 * @return
	 */
	public synchronized String getAccesskey(){
		// Getters and setters lock on this instance. The static currentSession and the static
		// methods that replace it are not covered by that lock.
		return accessKey;
	}
	
	/**
	 * 设置验证Session的 accessKey，传递值为空或者null，则认为设置空值
	 */
	public synchronized void setAccesskey(String accesskey){
		// null is stored as an empty string, so isValid and verifyIfNeed see "" rather than null.
		this.accessKey = accesskey == null ? "" : accesskey;
		storage.writeString("accesskey", this.accessKey);
	}
	
	/**
	 * 获取验证Session的  timeToVerify
	 * @return
	 */
	public synchronized String getTimeToVerify(){
		return timeToVerify;
	}
	
	/**
	 * 设置验证Session的 accessKey的失效时间，传递值为空或者null，则认为设置空值
	 */
	public synchronized void setTimeToVerify(String timeToVerify){
		// The value is stored as given, without the UTC conversion that quickCreate applies, so
		// callers must pass the form they want persisted.
		this.timeToVerify = timeToVerify == null ? "" : timeToVerify;
		storage.writeString("timetoverify", this.timeToVerify);
	}
	/**
	 * 获取用户accessKey绑定的信息：是否绑定
	 * @return
	 */
	public synchronized boolean isHasBind(){
		return hasBind;
	}
	
	/**
	 * 设置验证Session的 accessKey的绑定信息：是否绑定
	 */
	public synchronized void setHasBind(boolean hasBind){
		this.hasBind = hasBind;
		// Stored as a boolean under hasBind, which restoreAsCurrent reads back with readBoolean.
		storage.writeBoolean("hasBind", this.hasBind);
	}
	
	
	
	/**
	 * 获取登录类型
	 * @return
	 */
	public synchronized IGGLoginType getLoginType() {
		return loginType;
	}

	/**
	 * 设置登录类型
	 * @param loginType
	 */
	public synchronized void setLoginType(IGGLoginType loginType) {
		this.loginType = loginType;
		// loginType must not be null, because its name is stored and restoreAsCurrent parses it
		// back with valueOf.
		storage.writeString("loginType", this.loginType.name());
	}

	/**
	 * 获取用户 IGGId
	 * @return
	 */
	public synchronized String getIGGId() {
		return IGGId;
	}

	/**
	 * 设置用户 IGGId，传递值为空或者null，则认为设置空值
	 * @param IGGId IGG 登入成功后获取的用户id
	 */
	public synchronized void setIGGId(String IGGId) {
		this.IGGId = IGGId == null ? "" : IGGId;
		storage.writeString("IGGId", this.IGGId);
	}

	/**
	 * 获取扩展数据
	 * @return
	 */
	public synchronized Map<String, String> getExtra(){
		
		// The store holds session fields and extras side by side; only keys that carry the extra
		// prefix are returned.
		HashMap<String,String> data = new HashMap<String, String>();
		Map<String,?> ds = storage.getAll();
		for(Map.Entry<String, ?> entry:ds.entrySet()){
			// The prefix is stripped from each key. For example,
			// "com.syvitia.sdk.account.session.extra.lang" is returned as "lang".
			if (entry.getKey().startsWith(EXTRA_DATA_KEY_PREFIX)) {
				String realKey = entry.getKey().substring(EXTRA_DATA_KEY_PREFIX.length());
				data.put(realKey, entry.getValue().toString());
			}
		}
		return data;
	}
	
	/**
	 * 设置扩展数据
	 * @param data
	 */
	public synchronized void setExtra(Map<String, String> data){
		// Each pair is written under the prefixed key. Stored extras whose keys are not in data
		// keep their old values, and nothing is removed.
		for(Map.Entry<String, String> entry:data.entrySet()){
			storage.writeString(EXTRA_DATA_KEY_PREFIX+entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * 调试方法，输出所有的存储数据到Logcat
	 */
	public synchronized void dumpAll(){
		Log.i(TAG, "dumpAll start");
		Map<String,?> ds = storage.getAll();
		for(Map.Entry<String, ?> entry:ds.entrySet()){
			// The accesskey entry is printed as ***, so this method does not write the key's value
			// to the log.
			Log.i(TAG, String.format("%s:%s", entry.getKey(), "accesskey".equals(entry.getKey()) ? "***" : entry.getValue().toString()));
		}
		Log.i(TAG, "dumpAll end");
	}
	
	/**
	 * 调试方法，输出扩展数据到Logcat
	 */
	public synchronized void dumpExtra(){
		Log.i(TAG, "dumpExtra start");
		Map<String,?> ds = storage.getAll();
		for(Map.Entry<String, ?> entry:ds.entrySet()){
			if (entry.getKey().startsWith(EXTRA_DATA_KEY_PREFIX)) {
				String realKey = entry.getKey().substring(EXTRA_DATA_KEY_PREFIX.length());
				// A null value is logged at error level as the text null instead of being
				// dereferenced.
				if (entry.getValue() != null) {
					Log.i(TAG, String.format("%s:%s", realKey,entry.getValue().toString()));
				}else {
					Log.e(TAG, String.format("%s:%s", realKey,"null"));
				}
			}
		}
		Log.i(TAG, "dumpExtra end");
	}
	
	/**
	 * 调试方法，将Session数据打印到Logcat
	 */
	public synchronized void dumpToLogCat(){
		Log.i(TAG, "Session loginType: " + loginType);
		Log.i(TAG, "Session IGG Id: " + IGGId);
		// Masks the key the same way dumpAll does; a null or empty key prints as empty.
		Log.i(TAG, "Session accessKey: " + (accessKey == null || accessKey.equals("") ? "" : "***"));
		Log.i(TAG, "Session accessKey timeToVerify: " + timeToVerify);
		Log.i(TAG, "Session bind state: " + hasBind);
		// Extras are printed after the core fields, using the same prefix filter as getExtra.
		dumpExtra();
	}
	
	
}
