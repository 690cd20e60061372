/*
 * Builds the client for a promotion server that serves one showcase (title, banner, reward, target
 * app and link) and records when the user closes or ignores it. initialize must run first: it
 * stores the context, reads the Android ID, and fetches the advertising ID on a worker thread,
 * then reports back on the handler's thread. Every request URL is built by APIforAction from the
 * fields set in the constructor and in initialize. The three request methods each send a GET
 * through IGGService. Each one turns the outcome into a short string code plus a message for its
 * listener.
 */
package com.syvitia.sdk.promotion;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.error.IGGError;
import com.syvitia.sdk.promotion.listener.IGGInitializationListener;
import com.syvitia.sdk.promotion.listener.IGGShowcaseLoadingListener;
import com.syvitia.sdk.promotion.listener.IGGShowcaseOperationListener;
import com.syvitia.sdk.promotion.model.IGGPromotionReward;
import com.syvitia.sdk.promotion.model.IGGShowcase;
import com.syvitia.sdk.service.IGGService;
import com.syvitia.util.DeviceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGPromotionService {
    private static final String TAG = "IGGPromotionService";

    /**
     * Identifiers copied into every request URL; gameId and IGGId are fixed at construction, the
     * rest are filled in by initialize.
     */
    private String gameId;
    private String IGGId;
    private String androidId;
    private String adId;
    private Context context;

    /**
     * Only stores the ids; no device data is read until initialize is called.
     */
    public IGGPromotionService(String aGameId, String anIGGId) {
        gameId = aGameId;
        IGGId = anIGGId;
    }

    public void initialize(final Context aContext, final IGGInitializationListener listener) {
        // Kept for APIforAction, which passes it to DeviceUtil for the MAC and IMEI on every
        // request.
        context = aContext;

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception exception) {
            // A failed lookup still sends the "aid" parameter, as an empty value.
            androidId = "";
            Log.w(TAG, "Failed to get androidId");
            exception.printStackTrace();
        }

        // A Handler built with no Looper argument binds to the calling thread's Looper, so
        // initialize must be called from a thread that has one, such as the main thread.
        // handleMessage then runs back on that thread.
        final Handler handler = new InitilizationHandler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 carries the advertising ID and what 1 means the lookup failed. In both
                // cases the listener is told that initialization finished, so a failed lookup only
                // leaves adId unset.
                if (msg.what == 0) {
                    adId = (String)msg.obj;
                }
                listener.onInitializeFinished(IGGPromotionService.this);
            }
        };

        // Get the advertising id
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo = null;
                Exception _exception = null;

                try {
                    // getAdvertisingIdInfo blocks and must not run on the main thread, which is
                    // why it runs on a separate thread and returns its result through the handler.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(aContext);
                    String advertisingId = adInfo.getId();
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = advertisingId;
                    handler.sendMessage(msg);
                } catch (IllegalStateException exception) {
                    _exception = exception;
                } catch (GooglePlayServicesRepairableException exception) {
                    _exception = exception;
                } catch (IOException exception) {
                    _exception = exception;
                } catch (GooglePlayServicesNotAvailableException exception) {
                    _exception = exception;
                }

                // The four caught exception types share one path: send message 1 so the listener
                // is still called, then log.
                if (_exception != null) {
                    handler.sendEmptyMessage(1);
                    Log.w(TAG, "failed to get adId");
                    _exception.printStackTrace();
                }
            }
        }).start();
    }

    public void loadShowcase(final IGGShowcaseLoadingListener aListner) {
        final IGGShowcaseLoadingListener listener = aListner;

        IGGService srv = new IGGService();
        // The response handler maps every outcome to a (showcase, code, message) call. It returns
        // "B001" with the transport error's message, a server code, "B000" when the JSON cannot be
        // parsed, or the showcase with "0" and "".
        srv.getRequest(APIforAction("fetch-promotion"), null, new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGError error, Integer httpStatus, String responseString) {
                if (error.isOccurred()) {
                    listener.onShowcaseLoaded(null, "B001", error.getOriginal().getMessage());
                } else {
                    JSONObject JSON;
                    try {
                        JSON = new JSONObject(responseString);

                        int errorCode = JSON.getInt("error");
                        // A non-zero "error" field means the server refused; its "msg" text is
                        // passed through to the listener.
                        if (errorCode != 0) {
                            String localCode;
                            // Map the server error code to a local code
                            switch (errorCode) {
                            case 30001:
                                localCode = "B101";
                                break;
                            default:
                                // Only 30001 has a local alias ("B101"). Any other code is passed
                                // on as its decimal text, so 40002 becomes "40002".
                                localCode = String.valueOf(errorCode);
                                break;
                            }

                            Log.w(TAG, responseString);
                            listener.onShowcaseLoaded(null, localCode, JSON.getString("msg"));
                        } else {
                            // Any missing key or wrong type in "result" throws JSONException and
                            // lands in the "B000" branch, so a showcase is only delivered with
                            // every field filled.
                            JSONObject result = JSON.getJSONObject("result");
                            IGGPromotionReward reward = new IGGPromotionReward();
                            reward.setPointsAwarded(result.getInt("points"));
                            reward.setRewardName(result.getString("point_name"));

                            IGGShowcase showcase = new IGGShowcase();
                            showcase.setId(result.getInt("id"));
                            showcase.setTitle(result.getString("title"));
                            showcase.setContent(result.getString("content"));
                            showcase.setBannerImageURL(result.getString("img"));
                            showcase.setReward(reward);
                            showcase.setTargetApp(result.getString("target_app_sign"));
                            showcase.setTargetURL(result.getString("click_url"));

                            listener.onShowcaseLoaded(showcase, "0", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onShowcaseLoaded(null, "B000", e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Reports a plain close of the showcase with action "close" and the showcase id. The listener
     * may be null, and every callback checks for that.
     */
    public void onDismiss(final IGGShowcase aShowcase, final IGGShowcaseOperationListener aListener) {
        final IGGShowcaseOperationListener listener = aListener;

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("id", String.valueOf(aShowcase.getId()));

        IGGService srv = new IGGService();
        srv.getRequest(APIforAction("close"), parameters, new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGError error, Integer httpStatus, String responseString) {
                if (error.isOccurred()) {
                    if (listener != null) {
                        listener.onFinished("B001", error.getOriginal().getMessage());
                    }
                } else {
                    JSONObject JSON;
                    try {
                        JSON = new JSONObject(responseString);
                        // Unlike loadShowcase, any non-zero server code is reported as "B002",
                        // with the server's "msg" text.
                        if (JSON.getInt("error") != 0) {
                            if (listener != null) {
                                listener.onFinished("B002", JSON.getString("msg"));
                            }
                        } else {
                            if (listener != null) {
                                listener.onFinished("0", "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFinished("B000", e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow and codes as onDismiss, but sends action "ignore". The server's reply is reported
     * the same way.
     */
    public void onDismissForever(final IGGShowcase aShowcase, final IGGShowcaseOperationListener aListener) {
        final IGGShowcaseOperationListener listener = aListener;

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("id", String.valueOf(aShowcase.getId()));

        IGGService srv = new IGGService();
        srv.getRequest(APIforAction("ignore"), parameters, new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGError error, Integer httpStatus, String responseString) {
                if (error.isOccurred()) {
                    if (listener != null) {
                        listener.onFinished("B001", error.getOriginal().getMessage());
                    }
                } else {
                    JSONObject JSON;
                    try {
                        JSON = new JSONObject(responseString);
                        if (JSON.getInt("error") != 0) {
                            if (listener != null) {
                                listener.onFinished("B002", JSON.getString("msg"));
                            }
                        } else {
                            if (listener != null) {
                                listener.onFinished("0", "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFinished("B000", e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a GET URL whose query holds, in order, gid, uid, aid, adid, mac, imei, action and
     * platform, URL-encoded as UTF-8. For action "close" the query ends in
     * "action=close&platform=android".
     */
    private String APIforAction(String action) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gid", gameId));
        params.add(new BasicNameValuePair("uid", IGGId));
        params.add(new BasicNameValuePair("aid", androidId));
        params.add(new BasicNameValuePair("adid", adId));
        params.add(new BasicNameValuePair("mac", DeviceUtil.getLocalMacAddress(context)));
        params.add(new BasicNameValuePair("imei", DeviceUtil.getIMEI(context)));
        params.add(new BasicNameValuePair("action", action));
        params.add(new BasicNameValuePair("platform", "android"));

        String dnsUrl;
        // The SDK family picks which of two hosts is used; the path "/app-install/client-api.php"
        // is the same for both.
        if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
            dnsUrl = "http://app-promotion.tw-partner.example";
        } else {
            dnsUrl = "http://app-promotion.sdk-vendor.example";
        }

        return String.format("%s?%s",
                dnsUrl + "/app-install/client-api.php",
                URLEncodedUtils.format(params, "UTF-8"));
    }

    /**
     * Adds nothing to Handler; initialize subclasses it anonymously to supply handleMessage.
     */
    private static class InitilizationHandler extends Handler {
    }
}
