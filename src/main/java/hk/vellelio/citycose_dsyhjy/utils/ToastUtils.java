/*
 * Shows a short toast; it needs a thread with a Looper, normally the main thread.
 */
package hk.vellelio.citycose_dsyhjy.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}
}
