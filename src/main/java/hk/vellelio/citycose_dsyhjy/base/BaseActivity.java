/*
 * Base screen that finishes itself when the net.demo.exitapp broadcast arrives, so one broadcast
 * closes every live screen that extends it.
 */
package hk.vellelio.citycose_dsyhjy.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

	// 收到退出广播时关闭界面
	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so each screen listens only while it exists.
		registerReceiver(exitReceiver, new IntentFilter("net.demo.exitapp"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}
}
