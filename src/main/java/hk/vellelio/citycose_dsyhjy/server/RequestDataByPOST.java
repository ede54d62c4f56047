/*
 * Posts strings as a URL-encoded UTF-8 form and returns the response body; a status of 400 or more
 * makes getInputStream throw IOException.
 */
package hk.vellelio.citycose_dsyhjy.server;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class RequestDataByPOST {

	/**
	 * 以表单提交list中的数据(p0, p1, ...)，返回服务器的内容
	 */
	public static String requestDataByDoPost(List<String> list, String path) throws IOException {
		StringBuilder form = new StringBuilder();
		// Field names come from list positions: ["a b", "861001"] gives p0=a+b&p1=861001. A null
		// element is sent as the text null.
		for (int i = 0; i < list.size(); i++) {
			form.append(i == 0 ? "" : "&").append("p").append(i).append("=")
					.append(URLEncoder.encode(String.valueOf(list.get(i)), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try {
			// Asking for the output stream turns the default GET into a POST.
			conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
			return new String(conn.getInputStream().readAllBytes(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
