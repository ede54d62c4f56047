/* Stand-in for the Youyuan WebView SDK's entry (served by no registry).
 * The page's JSON: {"uploadUrl": "...", "params": {"name": "value", ...}}. */
package main.java.com.youyuan.webviewsdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YYWebViewApi {

	public static void register(YYJsApi.YYJsHandler handler) {
		handler.getWebView().addJavascriptInterface(new YYJsApi(handler), "YYJsApi");
	}

	public static String getUploadUrl(String jsonStr) {
		return parse(jsonStr).optString("uploadUrl");
	}

	public static Map<String, String> getUploadParams(String jsonStr) {
		Map<String, String> params = new HashMap<String, String>();
		JSONObject json = parse(jsonStr).optJSONObject("params");
		for (Iterator<String> keys = json == null ? null : json.keys(); keys != null && keys.hasNext();) {
			String key = keys.next();
			params.put(key, json.optString(key));
		}
		return params;
	}

	private static JSONObject parse(String jsonStr) {
		try {
			return new JSONObject(jsonStr);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
