/*
 * Robolectric tests that drive the logon and home screens end to end against a StandInServer on
 * port 8888. The server serves a fresh temporary folder, and the files placed in it shape each
 * answer. Helpers toggle the reported network and supply a device id and a location fix (logon).
 * They also pass the sex and birth-date dialog to reach HomeActivity (home), and wait for
 * background work by polling with real sleeps while advancing the paused main looper.
 */
package hk.vellelio.citycose_dsyhjy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.TextView;

import hk.vellelio.citycose_dsyhjy.base.impl.HomeActivity;
import hk.vellelio.citycose_dsyhjy.base.impl.LogonActivity;
import hk.vellelio.citycose_dsyhjy.domain.UserDate;
import hk.vellelio.citycose_dsyhjy.utils.PrefUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import main.java.com.youyuan.webviewsdk.YYJsApi;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Name order makes analyticsHearsTheScreens run first, since 'a' sorts before every other test
 * name; the Geocoder shadow applies to all tests.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(shadows = JobsTest.GuangdongGeocoder.class)
public class JobsTest {

	/** Every place lies in 广东省. */
	@Implements(Geocoder.class)
	public static class GuangdongGeocoder {
		/**
		 * Ignores its arguments and returns one address, so every fix becomes the province 广东省.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("广东省");
			return List.of(address);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
	/**
	 * Captured while Robolectric's default network is connected, so network(true) can restore it
	 * after network(false).
	 */
	private final NetworkInfo wifi = connectivity.getActiveNetworkInfo();
	private File site;
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// A new folder per test keeps files such as ok.html or new.apk from reaching another test.
		site = Files.createTempDirectory("site").toFile();
		server = new StandInServer(site);
	}

	@After
	public void stopServer() {
		// Frees port 8888, which the next test's server must bind.
		server.stop();
	}

	/**
	 * Runs up to 1000 rounds. Each round sleeps 10 ms of real time for background threads and runs
	 * 100 ms of paused main-looper time, so delayed posts fire. After about 10 s of sleep, the
	 * final assertion fails if done is still false.
	 */
	private void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.getAsBoolean());
	}

	private void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Reset so that a later wait for the same text, such as the second 下载失败, cannot match this
		// toast.
		ShadowToast.reset();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The dialog delivers the button click through the main looper, so idling runs the handler
		// before the caller checks results.
		idle();
	}

	private void network(boolean on) {
		shadowOf(connectivity).setActiveNetworkInfo(on ? wifi : null);
	}

	private boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A new user's logon screen, with an IMEI and a location. */
	private LogonActivity logon() {
		// Set before the activity starts, so the device id it reads is 861001.
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861001");
		LogonActivity logon = Robolectric.setupActivity(LogonActivity.class);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(23.1);
		location.setLongitude(113.3);
		// Sent after setup to whatever listeners are registered by then; the shadow Geocoder turns
		// this fix into 广东省.
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		idle();
		return logon;
	}

	private AlertDialog chooseSex(LogonActivity logon, int button) {
		logon.findViewById(button).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** HomeActivity as LogonActivity starts it for a new man born on 1 January 1990. */
	private HomeActivity home() {
		LogonActivity logon = logon();
		AlertDialog dialog = chooseSex(logon, R.id.btn_man);
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(1990, 0, 1);
		// Month 0 is January, and 1 January is never still ahead in the year, so the age is simply
		// the current year minus 1990.
		answer(dialog, DialogInterface.BUTTON_POSITIVE);
		// Built from the intent LogonActivity started, so HomeActivity receives the same extras.
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(logon).getNextStartedActivity()).setup().get();
	}

	@Test
	public void startShowsLogonContentOrRefreshPanel() {
		LogonActivity logon = Robolectric.setupActivity(LogonActivity.class);
		assertTrue(shown(logon, R.id.ll_logon_content) && !shown(logon, R.id.ll_flush_login));
		network(false);
		logon = Robolectric.setupActivity(LogonActivity.class);
		assertTrue(shown(logon, R.id.ll_flush_login) && !shown(logon, R.id.ll_logon_content));
		network(true);
		logon.findViewById(R.id.btn_flush__login).performClick();
		assertTrue(shown(logon, R.id.ll_logon_content) && !shown(logon, R.id.ll_flush_login));
	}

	@Test
	public void newUserGivesSexAndBirthDate() {
		LogonActivity logon = logon();
		answer(chooseSex(logon, R.id.btn_woman), DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(logon).getNextStartedActivity());
		AlertDialog dialog = chooseSex(logon, R.id.btn_man);
		Calendar birth = Calendar.getInstance();
		// The birthday is tomorrow, thirty years back. The year difference is 30, and today's
		// month*100+day is below the birthday's, so ShowAlertDialog subtracts one, giving 29.
		birth.add(Calendar.DAY_OF_YEAR, 1);
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(
				birth.get(Calendar.YEAR) - 30, birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
		answer(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("29", ((TextView) logon.findViewById(R.id.et_age)).getText().toString());
		Intent next = shadowOf(logon).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		UserDate ud = (UserDate) next.getSerializableExtra("userdata");
		// 0 is the code the man button is expected to store.
		assertEquals("861001 0 29 广东省", ud.getImei() + " " + ud.getSex() + " " + ud.getAge() + " " + ud.getLocation());
		List<?> listeners = shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners();
		// One more logon screen, set up and then destroyed, must leave the registered location
		// listeners unchanged.
		Robolectric.buildActivity(LogonActivity.class).setup().destroy();
		assertEquals(listeners, shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners());
	}

	@Test
	public void returningUserOpensLoginPage() {
		// A saved uJsid makes logon finish at once and open the login page with that jsid.
		PrefUtils.setString(app, "uJsid", "js42");
		LogonActivity logon = Robolectric.setupActivity(LogonActivity.class);
		assertTrue(logon.isFinishing());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(logon).getNextStartedActivity()).setup().get();
		assertEquals("https://z.youyuan.com/v20/login_app.html?from=YOUR_PARTNER_ID&jsid=js42",
				shadowOf((WebView) home.findViewById(R.id.wv_html)).getLastLoadedUrl());
	}

	@Test
	public void homeLoadsRegisterPageAndKeepsJsid() throws Exception {
		PrefUtils.setString(app, "pNumber", "13800000000");
		HomeActivity home = home();
		WebView web = home.findViewById(R.id.wv_html);
		String url = "https://z.youyuan.com/v20/register_app.html?from=YOUR_PARTNER_ID&username=13800000000"
				+ "&sex=0&age=" + (Calendar.getInstance().get(Calendar.YEAR) - 1990) + "&province=广东省&area=0";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The page callbacks are called directly; the client must show the progress bar on start
		// and hide it on finish.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		assertTrue(shown(home, R.id.pb_progress));
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(shown(home, R.id.pb_progress));
		// The jsid comes from a background POST. The server keys it on the p1 form field, so the
		// same device gets the same jsid again below.
		await(() -> !PrefUtils.getString(app, "uJsid", "").isEmpty());
		String jsid = PrefUtils.getString(app, "uJsid", "");
		PrefUtils.setString(app, "uJsid", "");
		// Though the network is reported off, the jsid request still reaches the local server,
		// while the home screen shows its ll_flush2 refresh panel.
		network(false);
		home = home();
		await(() -> jsid.equals(PrefUtils.getString(app, "uJsid", "")));
		web = home.findViewById(R.id.wv_html);
		assertTrue(shown(home, R.id.ll_flush2));
		// A refresh click while offline must leave this blank page; a click once online reloads
		// the register URL.
		web.loadUrl("about:blank");
		home.findViewById(R.id.btn_flush2).performClick();
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		network(true);
		home.findViewById(R.id.btn_flush2).performClick();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void updateCheckToastsEachFailure() throws Exception {
		File version = new File(site, "api/download/aaaaaccccm/version.json");
		version.getParentFile().mkdirs();
		Files.writeString(version.toPath(), "{\"versonCode\":1,\"downloadUrl\":\"x\"}");
		HomeActivity home = home();
		View retry = home.findViewById(R.id.btn_flush2);
		// Version 1 must give no toast, so the test waits in real time and then drains the main
		// looper.
		Thread.sleep(500);
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		Files.writeString(version.toPath(), "{versonCode");
		// btn_flush2 reruns the update check; each run below changes one condition and expects one
		// toast.
		retry.performClick();
		awaitToast("数据解析异常");
		Files.writeString(version.toPath(),
				"{\"versonCode\":2,\"downloadUrl\":\"http://appserver.example:8888/new.apk?v=2\"}");
		// A newer version while external storage is not mounted must report the missing sdcard.
		retry.performClick();
		awaitToast("sdcard不存在!");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// There is no new.apk in the folder yet, so the server answers 404. The failed download is
		// expected to leave citycose.apk behind.
		retry.performClick();
		awaitToast("下载失败");
		File apk = new File(Environment.getExternalStorageDirectory(), "citycose.apk");
		assertTrue(apk.exists());
		Files.copy(new File("target/resources.ap_").toPath(), new File(site, "new.apk").toPath());
		// With new.apk served, a toast must appear and citycose.apk must vanish, and that toast is
		// again 下载失败.
		retry.performClick();
		await(() -> ShadowToast.shownToastCount() > 0 && !apk.exists());
		awaitToast("下载失败");
		// With the server stopped, the check cannot connect and must toast 网络异常.
		server.stop();
		retry.performClick();
		awaitToast("网络异常");
	}

	@Test
	public void tappedLinksAreChecked() throws Exception {
		HomeActivity home = home();
		WebView web = home.findViewById(R.id.wv_html);
		String page = shadowOf(web).getLastLoadedUrl();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Each tapped link is expected to be checked with the server first: a 404 gives a toast
		// and shows ll_flush.
		client.shouldOverrideUrlLoading(web, "http://z.youyuan.com:8888/gone.html");
		awaitToast("亲~~资源找不到了~~");
		assertTrue(shown(home, R.id.ll_flush));
		// Reading a folder fails, so the server answers 500 for busy.
		new File(site, "busy").mkdir();
		client.shouldOverrideUrlLoading(web, "http://z.youyuan.com:8888/busy");
		awaitToast("亲~~服务器太累了~~");
		Files.writeString(new File(site, "ok.html").toPath(), "ok");
		// A 200 answer loads the link and hides both refresh panels.
		client.shouldOverrideUrlLoading(web, "http://z.youyuan.com:8888/ok.html");
		assertEquals("http://z.youyuan.com:8888/ok.html", shadowOf(web).getLastLoadedUrl());
		await(() -> !shown(home, R.id.ll_flush) && !shown(home, R.id.ll_flush2));
		network(false);
		client.shouldOverrideUrlLoading(web, "http://z.youyuan.com:8888/ok.html");
		assertTrue(shown(home, R.id.ll_flush));
		network(true);
		// btn_flush reloads the page that was loaded before any link was tapped.
		home.findViewById(R.id.btn_flush).performClick();
		assertFalse(shown(home, R.id.ll_flush));
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void pictureUploadsFromCameraAndGallery() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = home();
		YYJsApi bridge = (YYJsApi) shadowOf((WebView) home.findViewById(R.id.wv_html)).getJavascriptInterface("YYJsApi");
		String json = "{\"uploadUrl\":\"http://z.youyuan.com:8888" + StandInServer.UPLOAD_PATH + "\",\"params\":{\"uid\":\"7\"}}";
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		for (String button : new String[] {"camera", "gallery", "failing"}) {
			// The failing case posts to /v20/nowhere, which the server answers with 404 and does
			// not record.
			bridge.uploadPicture(button.equals("failing") ? json.replace("upload_photo", "nowhere") : json);
			idle();
			DialogFragment chooser = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("yy_upload");
			chooser.getView().findViewById(button.equals("gallery") ? R.id.bt_gallery : R.id.bt_capture).performClick();
			Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
			if (button.equals("gallery")) {
				// -1 is Activity.RESULT_OK. A picked image must lead to a crop request, and that
				// request's result carries the bitmap under data.
				shadowOf(home).receiveResult(started, -1, new Intent().setData(Uri.parse("content://media/external/images/1")));
				started = shadowOf(home).getNextStartedActivityForResult().intent;
				assertEquals("com.android.camera.action.CROP", started.getAction());
			}
			shadowOf(home).receiveResult(started, -1, new Intent().putExtra("data", photo));
			awaitToast(button.equals("failing") ? "上传失败" : "上传成功");
		}
		// Only the camera and gallery uploads are recorded; the gallery one carries the uid
		// parameter and the file name youyuan.jpg.
		assertEquals(2, server.uploads.size());
		assertTrue(server.uploads.get(1).matches("(?s).*name=\"uid\".*\r\n\r\n7\r\n.*filename=\"youyuan.jpg\".*"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "limao/youyuan.jpg").exists());
	}

	/** Runs first: Umeng keeps its state for the whole run and writes its folder once. */
	@Test
	public void analyticsHearsTheScreens() throws Exception {
		Robolectric.setupActivity(LogonActivity.class);
		// await fails the test if the .um folder never appears in the files folder.
		await(() -> new File(app.getFilesDir(), ".um").exists());
	}

	@Test
	public void backTwiceClosesEveryScreen() {
		// A separate logon screen shows whether the exit also reaches screens other than home.
		LogonActivity logon = Robolectric.setupActivity(LogonActivity.class);
		HomeActivity home = home();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		idle();
		assertFalse(logon.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(logon.isFinishing() && home.isFinishing());
	}
}
