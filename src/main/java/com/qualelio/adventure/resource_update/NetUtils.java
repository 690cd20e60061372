package com.qualelio.adventure.resource_update;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetUtils {

    /**
     * Sends a GET with the parameters added to the URL's query (a null value as empty) and
     * returns the body, or null when the request fails or the status is not 200.
     */
    public static String getRequest(String url, Map<String, String> params) {
        try {
            StringBuilder query = new StringBuilder(url);
            char separator = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> param : params.entrySet()) {
                String value = param.getValue() == null ? "" : param.getValue();
                query.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
                separator = '&';
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int len; (len = in.read(buffer)) > 0;) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("NetUtils", "getRequest " + url, e);
            return null;
        }
    }
}
