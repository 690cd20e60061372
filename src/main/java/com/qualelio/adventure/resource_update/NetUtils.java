package com.qualelio.adventure.resource_update;

import android.util.Log;

import java.net.URLEncoder;
import java.util.Map;

public class NetUtils {

    /**
     * Sends a GET with the parameters added to the URL's query (a null value as empty) through
     * Util.executeHttpGet, and returns the body, or null when the request fails.
     */
    public static String getRequest(String url, Map<String, String> params) {
        try {
            StringBuilder query = new StringBuilder(url);
            // A URL that already has a query gets its parameters joined with '&' instead of
            // starting a new one.
            char separator = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> param : params.entrySet()) {
                String value = param.getValue() == null ? "" : param.getValue();
                query.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
                separator = '&';
            }
            // A result beginning with "netError:" means the request failed and is reported as
            // null, the same as a thrown exception.
            String result = Util.executeHttpGet(query.toString(), 10000, 1);
            return result.startsWith("netError:") ? null : result;
        } catch (Exception e) {
            Log.e("NetUtils", "getRequest " + url, e);
            return null;
        }
    }
}
