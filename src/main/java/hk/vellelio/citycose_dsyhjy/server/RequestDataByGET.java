/*
 * Single GET helper with 5-second connect and read timeouts; a failure to connect or read reaches
 * the caller as IOException.
 */
package hk.vellelio.citycose_dsyhjy.server;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestDataByGET {

	/**
	 * GET请求，返回码为200时返回内容，否则返回null
	 */
	public static String submitDataByDoGet(String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try {
			if (conn.getResponseCode() == 200) {
				return new String(conn.getInputStream().readAllBytes(), "UTF-8");
			}
			return null;
		} finally {
			// Runs on every path, including an exception thrown by getResponseCode.
			conn.disconnect();
		}
	}
}
