/*
 * Lazily created singleton that builds forum, live chat, payment live chat and service page URLs.
 * The host is chosen once, in the constructor, from IGGSDK's family, so setFamily must be called
 * before the first sharedInstance call; later changes have no effect. Each URL carries the current
 * game id and session values read at the time of the call.
 */
package com.syvitia.sdk;

import android.os.Build;

import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.util.DeviceUtil;

public class IGGURLBundle {



    private static IGGURLBundle instance;

	private String dnsUrl;

    


    // Singleton
    private IGGURLBundle() {

		if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
			this.dnsUrl = "https://goto.family-portal.example";
		} else {
			this.dnsUrl = "https://goto.gamesdk.example";
		}

    }

    public static IGGURLBundle sharedInstance() {
        if (instance == null) {
            instance = new IGGURLBundle();
        }
        return instance;
    }

    public String forumURL() {
        String string = this.dnsUrl + "/game/forum/" + IGGSDK.sharedInstance().getGameId();
        string += "?signed_key=" + this.readAccessKey(); 
        return string;
    }

    public String livechatURL() {
        // uid and username both carry the IGG id; game_info is left without a value at the end of
        // the string.
        String string = this.dnsUrl + "/game/livechat/" + IGGSDK.sharedInstance().getGameId();
        string += "?signed_key=" + this.readAccessKey();
        string += "&uid=" + this.readIGGId();
        string += "&username=" + this.readIGGId();
        string += "&game_info=";
        return string;
    }

    public String paymentLivechatURL() {
        // Same query as livechatURL, on a path ending in "/payment".
        String string = this.dnsUrl + "/game/livechat/" + IGGSDK.sharedInstance().getGameId() + "/payment";
        string += "?signed_key=" + this.readAccessKey();
        string += "&uid=" + this.readIGGId();
        string += "&username=" + this.readIGGId();
        string += "&game_info=";
        return string;
    }

    public String serviceURL() {
        String string = this.dnsUrl + "/game/service/" + IGGSDK.sharedInstance().getGameId();
        string += "?mobile=1";
        string += "&login=1";
        string += "&signed_key=" + this.readAccessKey();
        string += "&dev_ver=" + Build.MODEL;
        // The version name is read from the Application set through IGGSDK.setApplication.
        string += "&game_ver=" + DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().getApplication());
        string += "&l=";
        return string;
    }

    /**
     * Without IGGAccountSession.currentSession, the IGG id and access key read as empty strings,
     * so the parameters are present but empty.
     */
    private String readIGGId() {
        return IGGAccountSession.currentSession == null ? "" : IGGAccountSession.currentSession.getIGGId();
    }

    private String readAccessKey() {
        return IGGAccountSession.currentSession == null ? "" : IGGAccountSession.currentSession.getAccesskey();
    }
}
