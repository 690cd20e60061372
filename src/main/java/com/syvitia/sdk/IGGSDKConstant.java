/*
 * Holds two GCM registration status messages and the enums for platform, login type, message
 * state, config format, app source, data center, family and CDN address type.
 */
package com.syvitia.sdk;

public class IGGSDKConstant {
    /* GCM_REGISTERED_STATE */
    public static final String GCM_REGISTERED_SUCCESS_INFO = "From GCM Server: successfully added device!";
    public static final String GCM_REGISTERED_FAIL_INFO = "From GCM Server: failed added device!";

	/* IGGPlatform */
    public enum IGGPlatform {
        IGG,                        // IGG 平台
        M176,
    }

    public static enum IGGLoginType {
        NONE,
        GUEST,
        GOOGLE_PLAY,
        IGG,
    }

    public static enum IGGMobileDeviceMessageState {
        OFFLINE_ARRIVAL,
        OFFLINE_READ,
        ONLINE_ARRIVAL,
    }

    public static enum IGGAppConfigContentFormat {
        DEFAULT,
        JSON,
        XML,
    }

    public static enum IGGAppSource {
        REMOTE,
        LOCAL,
        RESCUE,
    }

    /**
     * IGGStorage.getAPIURL has a case for each constant; a constant without a case would get an
     * empty server prefix.
     */
    public static enum IGGIDC {
        SND,
        TW,
        SG,
        NL,
    }

    public static enum IGGFamily {
        IGG,
        FP,
    }

    public enum CDNType {
        STATIC_ADDRESS,
        DYNAMIC_ADDRESS,
    }
}
