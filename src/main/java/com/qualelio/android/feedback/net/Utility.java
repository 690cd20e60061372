package com.qualelio.android.feedback.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/** HTTP calls and the reading of packet fields. */
public class Utility {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** The body of a GET of url as text. */
	public static String executeHttpGet(URL url) throws IOException {
		return execute(url, null, null);
	}

	/** POSTs body with the given content type and returns the answer as text. */
	public static String executeHttpPost(URL url, byte[] body, String type) throws IOException {
		return execute(url, body, type);
	}

	private static String execute(URL url, byte[] body, String type) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			// Both waits are capped at 10 seconds, and a stalled server surfaces as an
			// IOException.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", type);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any status other than 200 throws, so callers never get an error page's body as a
			// result.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			return new String(readAll(connection.getInputStream()), UTF8);
		} finally {
			// disconnect runs in finally, so the connection is released even when the status check
			// or the read throws.
			connection.disconnect();
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		// readAll closes the stream it was given, so callers must not reuse it.
		in.close();
		return out.toByteArray();
	}

	/** A text field of a packet: its byte count as an unsigned short, then its UTF-8 bytes. */
	public static String readText(ByteBuffer buffer) {
		// The & 0xffff reads the count as unsigned, so a short of -1 means 65535 bytes.
		byte[] bytes = new byte[buffer.getShort() & 0xffff];
		buffer.get(bytes);
		return new String(bytes, UTF8);
	}
}
