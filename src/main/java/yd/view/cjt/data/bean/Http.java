/*
 * Blocking GET helper: opens the URL with 10-second connect and read timeouts, reads the whole
 * body in 4 KB chunks and decodes it as UTF-8.
 */
package yd.view.cjt.data.bean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Http {
	// GET请求,返回内容文本
	public static String getJson(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// Blocks until the body ends or a timeout fires, so callers must run it off the main
		// thread.
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
