/*
 * Reads and writes strings in the private preferences file config; setString uses commit, so the
 * value is saved by the time it returns.
 */
package hk.vellelio.citycose_dsyhjy.utils;

import android.content.Context;

public class PrefUtils {

	private static final String PREF_NAME = "config";

	public static String getString(Context ctx, String key, String defValue) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setString(Context ctx, String key, String value) {
		ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
