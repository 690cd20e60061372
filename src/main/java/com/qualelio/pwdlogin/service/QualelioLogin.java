package com.qualelio.pwdlogin.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * The name-and-password login library: init sets the game, the channel and the request timeout
 * once; LoginManager and RegManager send their requests through it.
 */
public class QualelioLogin {

	/**
	 * The api name is appended to this, e.g. SERVER + "login.php".
	 */
	static final String SERVER = "http://passport.qualelio.example/pwdlogin/";

	/**
	 * Created lazily in getInstance. The synchronized method keeps two threads from creating two
	 * instances.
	 */
	private static QualelioLogin instance;

	private int gameId;
	private int channelId;
	/**
	 * In milliseconds, used for both connect and read. It is 15000 until init sets another value.
	 */
	private int timeout = 15000;
	private boolean debug;

	interface Answer {
		void onAnswer(JSONObject json);
	}

	public static synchronized QualelioLogin getInstance() {
		if (instance == null) {
			instance = new QualelioLogin();
		}
		return instance;
	}

	/**
	 * Sets the game and channel that are sent with every request, and the timeout in ms.
	 */
	public void init(int gameId, int channelId, int timeout, Context context, boolean debug) {
		this.gameId = gameId;
		this.channelId = channelId;
		this.timeout = timeout;
		this.debug = debug;
	}

	/**
	 * Posts the fields (name, value, ...) with the game and channel to api on a worker thread, and
	 * hands the JSON answer, or null when there is none, to the calling thread's looper.
	 */
	void request(final String api, final String[] fields, final Answer answer) {
		// Answers go to the caller's looper. A thread without a looper gets them on the main
		// thread instead.
		Looper looper = Looper.myLooper();
		final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		new Thread() {
			public void run() {
				JSONObject json = null;
				try {
					StringBuilder form = new StringBuilder("game_id=" + gameId + "&channel_id=" + channelId);
					// fields is read in name/value pairs: names go in as is, values are
					// URL-encoded. For example, {"name","a@b"} gives
					// "game_id=3&channel_id=1&name=a%40b". An odd length throws, and the answer is
					// null.
					for (int i = 0; i < fields.length; i += 2) {
						form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + api).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
					}
					in.close();
					if (debug) {
						Log.d("QualelioLogin", api + " " + body.toString("UTF-8"));
					}
					// A body that is not a JSON object throws here, and the answer is null, the
					// same as on a network failure.
					json = new JSONObject(body.toString("UTF-8"));
				} catch (Exception e) {
					Log.e("QualelioLogin", api + " failed", e);
				}
				final JSONObject result = json;
				// Posted even on failure, so answer is always called exactly once, with null on
				// any failure.
				handler.post(new Runnable() {
					public void run() {
						answer.onAnswer(result);
					}
				});
			}
		}.start();
	}

	/** The password as the server keeps it: its MD5, in hex. */
	static String hash(String password) {
		try {
			StringBuilder hex = new StringBuilder();
			// Each byte becomes two lowercase hex digits, giving 32 characters. A negative byte
			// formats unsigned, e.g. -1 becomes "ff".
			for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Every Java platform must support MD5 and UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
