/*
 * Gives the context that MyApplication saved at startup, and checks connectivity.
 */
package hk.vellelio.citycose_dsyhjy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hk.vellelio.citycose_dsyhjy.global.MyApplication;

public class UIUtils {

	public static Context getContext() {
		return MyApplication.getContext();
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean checkNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as unavailable, and so does a network that exists but is not
		// yet connected.
		return info != null && info.isConnected();
	}
}
