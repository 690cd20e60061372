/*
 * Builds HTTP endpoint URLs for device registration, CGI calls, app configuration files and
 * payment lookups, picking each host from settings on the IGGSDK shared instance. Each method
 * checks the platform first and only falls back to the family check when the platform is not M176,
 * so M176 takes precedence over FP. getAppConfigURL also uses the CDN type and IDC region to
 * choose and adjust the config host, then appends the game id, the config name and a format
 * suffix. The class holds no state, so results reflect the shared instance at call time.
 */
package com.syvitia.sdk;

public class IGGURLHelper {
    /**
     * URI is appended verbatim with no separator, so it must begin with "/" to form a path after
     * the host.
     */
    public static String getDeviceRegisterAPI(String URI){
        StringBuilder stringBuilder = new StringBuilder();

        if(IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.M176)
        {
            stringBuilder.append("http://push.mobile.publisher-b.example");
        }
        else if(IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
            stringBuilder.append("http://push.publisher-c.example");
        }
        else {
            stringBuilder.append("http://push.publisher-a.example");
        }

        stringBuilder.append(URI);
        return stringBuilder.toString();
    }
    /**
     * Uses the same host order as getDeviceRegisterAPI, but every host carries port 9000.
     */
    public static String getCGIURL(String URI) {
        StringBuilder stringBuilder = new StringBuilder();

        if(IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.M176)
        {
            stringBuilder.append("http://cgi.mobile.publisher-b.example:9000");
        }
        else if(IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP)
        {
            stringBuilder.append("http://cgi.publisher-c.example:9000");
        }
        else
        {
            stringBuilder.append("http://cgi.publisher-a.example:9000");
        }
        stringBuilder.append(URI);

        return stringBuilder.toString();
    }
    /**
     * cdnType is only switched on when the platform is not M176, so it may be null only there;
     * format is always switched on, so a null format throws NullPointerException.
     */
    public static String getAppConfigURL(String name, IGGSDKConstant.IGGAppConfigContentFormat format, IGGSDKConstant.CDNType cdnType) {
        StringBuilder urlBuilder = new StringBuilder();

        if(IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.M176)
        {
            urlBuilder.append("http://config.mobile.publisher-b.example");
        }else {
            switch (cdnType) {
                case STATIC_ADDRESS:

                    urlBuilder.append("http://config.publisher-a.example");

                    IGGSDKConstant.IGGIDC idc = IGGSDK.sharedInstance().getIDC();

                    // the non-FP hosts get the region suffix right after "config"
                    if (idc != null) {
                        // A null IDC, or any IDC other than TW, SG or NL, leaves the base host
                        // unsuffixed.
                        switch(idc) {
                            case TW: {
                                if(IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP)
                                {
                                    // FP uses a different domain, so the builder is replaced
                                    // rather than patched, discarding the base host appended
                                    // above.
                                    urlBuilder = new StringBuilder();
                                    urlBuilder.append("http://config-tw.publisher-c.example");
                                }
                                else
                                {
                                    urlBuilder.insert(urlBuilder.indexOf("config") + "config".length(), "-tw");
                                }
                                break;
                            }
                            case SG: {
                                if(IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP)
                                {
                                    urlBuilder = new StringBuilder();
                                    urlBuilder.append("http://config-sg.publisher-c.example");
                                }
                                else
                                {
                                    urlBuilder.insert(urlBuilder.indexOf("config") + "config".length(), "-sg");
                                }
                                break;
                            }
                            case NL: {
                                if(IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP)
                                {
                                    urlBuilder = new StringBuilder();
                                    urlBuilder.append("http://config-nl.publisher-c.example");
                                }
                                else
                                {
                                    urlBuilder.insert(urlBuilder.indexOf("config") + "config".length(), "-nl");
                                }
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                    break;
                case DYNAMIC_ADDRESS:
                    // The dynamic host ignores both family and IDC.
                    urlBuilder.append("http://cdn.publisher-a.example");
                    break;
            }
        }

        // Any format other than JSON or XML leaves the name without an extension.
        String contentTypes = "";
        switch(format) {
            case JSON: {
                contentTypes = ".json";
                break;
            }
            case XML: {
                contentTypes = ".xml";
                break;
            }
        }

        return String.format("%s/appconf/%s/%s%s", urlBuilder.toString(), IGGSDK.sharedInstance().getGameId(), name, contentTypes);
    }

    public static String getProductAPI() {
        if(IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.M176)
        {
            return "http://pay.mobile.publisher-b.example/api/get_game_card.php";
        }else if(IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
            return "http://pay.publisher-c.example/api/get_game_card.php";
        } else {
            return "http://pay-fb.publisher-a.example/api/get_game_card.php";
        }
    }

    /**
     * On M176 the channel is never inspected, so billingChannelId may be null only there;
     * otherwise matching is exact and case-sensitive. Unknown channels get an empty string, not
     * null, so callers must test for emptiness.
     */
    public static String getProductOrderNumberAPI(String billingChannelId) {
        if(IGGSDK.sharedInstance().getPlatform() == IGGSDKConstant.IGGPlatform.M176)
        {
            return "http://pay.publisher-d.example/mycard/get_transaction.php";
        } else if (billingChannelId.equals("mycard")) {
            return "http://pay.publisher-d.example/mycard/get_transaction.php";
        } else if (billingChannelId.equals("BlueMobile")) {
            return "http://pay.publisher-d.example/bluemobile/get_transaction.php";
        } else {
            return "";
        }

    }
}
