/*
 * Singleton holding the SDK-wide settings the host app supplies through setters: app and game ids,
 * platform, keys, GCM sender id, data center and family. setApplication also works out the device
 * identifier. With no valid restored account session it either reuses the stored device UID,
 * normalised into a comma list of gaid, mac and aid fields, or builds a new one from IMEI, MAC
 * address and advertising id. With a valid session it only converts a bare legacy value. The
 * result is written back to IGGDeviceStorage and kept in deviceRegisterId.
 */
package com.syvitia.sdk;

import android.app.Application;
import android.util.Log;

import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.FilterMacAddress;

public class IGGSDK {
    /*
    * Notification
    * */

    public class Notification {
        //登录
        public static final String FIRST_LOGIN = "FIRST_LOGIN";

        public static final String FIRST_START_UP = "FIRST_START_UP";
    }

    private static IGGSDK instance;
    private String appId;
    private String gameId;

    /**
     * Device identifier in the "key=value,key=value" form produced by detectDeviceRegisterId, e.g.
     * "mac=AA:BB,aid=123"; null until setApplication or setDeviceRegisterId sets it.
     */
    private String deviceRegisterId;

    private IGGSDKConstant.IGGPlatform platform;
    private String secretKey;

    private Application application;

    private String GCMSenderId;

    private String paymentKey;

    private IGGSDKConstant.IGGIDC IDC;

    private IGGSDKConstant.IGGFamily family;

    private String enhancedSecretKey;

    // Singleton
    private IGGSDK() {
        // Platform defaults to IGG until setPlatform is called.
        this.setPlatform(IGGSDKConstant.IGGPlatform.IGG);
    }

    /**
     * Created on first call. The constructor sets only the platform, so every other field stays
     * null until its setter runs; family still reads as IGG through its getter.
     */
    public static IGGSDK sharedInstance() {
        if (instance == null) {
            instance = new IGGSDK();
        }

        return instance;
    }

    public void initialize() {
        IGGAppProfile.sharedInstance().initialize();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getGameId() {
        return this.gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getDeviceRegisterId() {
        return this.deviceRegisterId;
    }

    public void setDeviceRegisterId(String deviceRegisterId) {
        this.deviceRegisterId = deviceRegisterId;
    }

    public IGGSDKConstant.IGGPlatform getPlatform() {
        return this.platform;
    }

    public void setPlatform(IGGSDKConstant.IGGPlatform platform) {
        this.platform = platform;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public Application getApplication() {
        return this.application;
    }

    public void setApplication(Application application) {
        this.application = application;
        // application is assigned first because detection builds IGGDeviceStorage from it. The
        // package name then overwrites appId, so only a setAppId call made after this one keeps
        // its own value.
        detectDeviceRegisterId();
        this.appId = application.getPackageName();
    }

    public String getGCMSenderId() {
        return GCMSenderId;
    }

    public void setGCMSenderId(String GCMSenderId) {
        this.GCMSenderId = GCMSenderId;
    }

    public String getPaymentKey() {
        return paymentKey;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }
    public IGGSDKConstant.IGGIDC getIDC() {
        return IDC;
    }

    public void setIDC(IGGSDKConstant.IGGIDC IDC) {
        this.IDC = IDC;
    }

    public IGGSDKConstant.IGGFamily getFamily() {
        // An unset family reads as IGG, which makes IGGURLBundle choose its default host.
        return this.family == null ? IGGSDKConstant.IGGFamily.IGG : this.family;
    }

    public void setFamily(IGGSDKConstant.IGGFamily family) {
        this.family = family;
    }

    public String getEnhancedSecretKey() {
        return enhancedSecretKey;
    }

    public void setEnhancedSecretKey(String enhancedSecretKey) {
        this.enhancedSecretKey = enhancedSecretKey;
    }

    private void detectDeviceRegisterId() {
        IGGDeviceStorage deviceStorage = new IGGDeviceStorage(this.application);
        IGGAccountSession session = IGGAccountSession.restoreAsCurrent();
        if (!session.isValid()) {
            String oldDeviceUID = deviceStorage.currentDeviceUID();
            // On first run each available source overwrites the previous write, so the last one
            // wins: IMEI 123 and a valid MAC AA give "aid=123", then "mac=AA,aid=123". If IMEI,
            // MAC and advertising id all yield nothing, nothing is stored and deviceRegisterId
            // keeps its earlier value.
            if (oldDeviceUID.equals("")) { // 缓存中没有存储 DeviceUID
                // 获取IMEI，测试机可能为null
                String androidId = DeviceUtil.getIMEI(this.application);
                if (androidId != null && !androidId.equals("")) {
                    deviceStorage.setDeviceUID("aid=" + androidId);
                    this.setDeviceRegisterId("aid=" + androidId);
                }

                // 获取MAC
                String macAdress = DeviceUtil.getLocalMacAddress(this.application);
                // A MAC counts only when it is non-empty and not rejected by
                // FilterMacAddress.IsInvalidMacAdress; otherwise the aid-only value from above
                // stays.
                if (macAdress != null && !macAdress.equals("") && !FilterMacAddress.IsInvalidMacAdress(macAdress)) {
                    if (androidId != null && !androidId.equals("")) {// IMEI不为空，则加上IMEI
                        deviceStorage.setDeviceUID("mac=" + macAdress + ",aid=" + androidId);
                        this.setDeviceRegisterId("mac=" + macAdress+ ",aid=" + androidId);
                    } else {
                        deviceStorage.setDeviceUID("mac=" + macAdress);
                        this.setDeviceRegisterId("mac=" + macAdress);
                    }

                }

                // 获取GAID
                DeviceUtil.getAdvertisingId(new DeviceUtil.getAdvertisingIdListener(){
                    @Override
                    public void onRequestFinished(String advertisingId) {
                        // Called when the advertising-id request finishes; a null or empty id
                        // leaves the earlier value. androidId and macAdress are captured here, so
                        // they must stay effectively final.
                        if (advertisingId != null && !advertisingId.equals("")) {
                            String gaid = "";
                            // gaid always comes first, then mac and aid under the same checks as
                            // above, e.g. "gaid=G,mac=AA,aid=123" or just "gaid=G".
                            if (macAdress != null && !macAdress.equals("") && !FilterMacAddress.IsInvalidMacAdress(macAdress)) {
                                if (androidId != null && !androidId.equals("")) {// IMEI不为空，则加上IMEI
                                    gaid = "gaid=" + advertisingId + ",mac=" + macAdress + ",aid=" + androidId;
                                } else {
                                    gaid = "gaid=" + advertisingId +",mac=" + macAdress;
                                }
                            } else if (androidId != null && !androidId.equals("")){
                                gaid = "gaid=" + advertisingId + ",aid=" + androidId;
                            } else {
                                gaid = "gaid="+advertisingId;
                            }
                            deviceStorage.setDeviceUID(gaid);
                            setDeviceRegisterId(gaid);
                        }
                    }
                });
                // 获取DeviceUID，如果不含gaid则线程睡眠
                int index = new IGGDeviceStorage(this.application).currentDeviceUID().indexOf("gaid");

                // The UID is re-read from a fresh IGGDeviceStorage. If no gaid field has been
                // stored by then, the thread sleeps 400 ms once and does not check again
                // afterwards; an interruption is ignored.
                if (index == -1) {
                    try {
                        Thread.sleep(400);
                    } catch (Exception e) {

                    }
                }
                Log.i("IGGSDK", " first currentDeviceUID:" + deviceStorage.currentDeviceUID());
            } else {
                // A non-empty value with neither "," nor "=" is a legacy bare value and becomes
                // "mac=<value>", e.g. "AA:BB" becomes "mac=AA:BB". oldDeviceUID is updated as
                // well, so the single-field check below sees the new form.
                if(!oldDeviceUID.equals("") && oldDeviceUID.indexOf(",")==-1 && oldDeviceUID.indexOf("=")==-1){// 历史数据 目前没加 =
                    if(oldDeviceUID.indexOf("mac=")==-1){
                        deviceStorage.setDeviceUID("mac=" + oldDeviceUID);
                        oldDeviceUID= "mac=" + oldDeviceUID;
                    }else{
                        deviceStorage.setDeviceUID("mac=" + oldDeviceUID.replaceAll("mac=", ""));
                        oldDeviceUID = "mac=" + oldDeviceUID.replaceAll("mac=", "");
                    }
                    this.setDeviceRegisterId(oldDeviceUID);
                }

                // Values with several fields are rewritten in the fixed order gaid, mac, aid. Keys
                // other than these three are dropped. A single "key=value" value has no "," and is
                // used as it is.
                if(oldDeviceUID.indexOf(",")==-1 && oldDeviceUID.indexOf("=")!=-1){
                    this.setDeviceRegisterId(oldDeviceUID);
                }
                if(!oldDeviceUID.equals("") && oldDeviceUID.indexOf(",")!=-1 && oldDeviceUID.indexOf("=")!=-1){
                    // 对deviceUID存储顺序 进行排序处理
                    String gaidStr = "";
                    String macStr = "";
                    String aidStr = "";
                    // Each part's key is the text before its first "="; when a key repeats, the
                    // later part wins. E.g. "mac=AA,aid=1,gaid=G" is stored as
                    // "gaid=G,mac=AA,aid=1".
                    String[] ary =oldDeviceUID.split(",");
                    for (int i = 0; i < ary.length; i++) {
                        if(ary[i].split("=")[0].equals("gaid")){
                            gaidStr = ary[i];
                        }
                        if(ary[i].split("=")[0].equals("mac")){
                            macStr = ary[i];
                        }
                        if(ary[i].split("=")[0].equals("aid")){
                            aidStr = ary[i];
                        }
                    }
                    String sortstr = "";
                    if(!gaidStr.equals("")){
                        sortstr+=gaidStr + ",";
                    }
                    if(!macStr.equals("")){
                        sortstr+=macStr + ",";
                    }
                    if(!aidStr.equals("")){
                        sortstr+=aidStr + ",";
                    }
                    // Drops the comma left after the last appended field.
                    sortstr = sortstr.substring(0,sortstr.length() -1);
                    deviceStorage.setDeviceUID(sortstr);
                    this.setDeviceRegisterId(sortstr);
                }

            }
            Log.e("IGGSDK", " two currentDeviceUID:" + deviceStorage.currentDeviceUID());
        } else {// 老用户自动登录时增加mac地址字段
            // With a valid session no new UID is built, and IncreasedDeviceUID is reset to an
            // empty string on each call.
            deviceStorage.setIncreasedDeviceUID(""); // 清空 增加的Mac字段
            String stroageDeviceUIDStr = deviceStorage.currentDeviceUID();

            // Uses the same legacy test as the no-session path, but the value first goes through
            // FilterMacAddress.FilterIsInvalidMacAdress. A non-empty result is stored as
            // "mac=<result>"; an empty one clears both the stored UID and deviceRegisterId.
            if(!stroageDeviceUIDStr.equals("") && stroageDeviceUIDStr.indexOf(",") == -1 && stroageDeviceUIDStr.indexOf("=") == -1){// 历史数据 目前没加 =

                String macAddressStr = FilterMacAddress.FilterIsInvalidMacAdress(stroageDeviceUIDStr);
                if(!macAddressStr.equals("")){
                    if(macAddressStr.indexOf("mac=")==-1){
                        deviceStorage.setDeviceUID("mac=" + macAddressStr);
                        this.setDeviceRegisterId("mac=" + macAddressStr);
                        stroageDeviceUIDStr = "mac=" + macAddressStr;
                    }else{
                        deviceStorage.setDeviceUID("mac=" + macAddressStr.replaceAll("mac=", ""));
                        this.setDeviceRegisterId("mac=" + macAddressStr.replaceAll("mac=", ""));
                        stroageDeviceUIDStr = "mac=" + macAddressStr.replaceAll("mac=", "");
                    }
                }else{
                    deviceStorage.setDeviceUID("");
                    this.setDeviceRegisterId("");
                    stroageDeviceUIDStr = "";
                }
            }else{
                // Any other value, including an empty or multi-field one, is used as stored,
                // without the gaid, mac, aid reordering done on the no-session path.
                this.setDeviceRegisterId(stroageDeviceUIDStr);
            }
            Log.i("IGGSDK", "auto login currentDeviceUID:" + deviceStorage.currentDeviceUID());
        }
    }
}
