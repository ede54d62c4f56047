/*
 * Path of the primary external storage folder, whether or not it is mounted.
 */
package main.java.limao;

import android.os.Environment;

public class SDUtils {

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
