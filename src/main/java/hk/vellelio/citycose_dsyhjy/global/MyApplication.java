/*
 * Stores the application context in a static field at startup, for code that has no context of its
 * own.
 */
package hk.vellelio.citycose_dsyhjy.global;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

	// 网页上传头像时传来的json
	public static String jsonStr;
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
