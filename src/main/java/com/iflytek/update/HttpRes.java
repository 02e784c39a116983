/*
 * Fetches a URL with one GET and returns the body as UTF-8 text, with 5-second connect and read
 * timeouts.
 */
package com.iflytek.update;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRes {
	/**
	 * GET url?param，返回应答内容，失败时返回""
	 */
	public static String sendGet(String url, String param) {
		HttpURLConnection conn = null;
		try {
			// The question mark is always added, so an empty param gives a URL that ends in "?".
			conn = (HttpURLConnection) new URL(url + "?" + param).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("JustCast", "--http get err:" + e.toString());
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
