package hk.vellelio.citycose_dsyhjy.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import hk.vellelio.citycose_dsyhjy.R;
import hk.vellelio.citycose_dsyhjy.ThreadManager.ThreadManager;
import hk.vellelio.citycose_dsyhjy.base.BaseActivity;
import hk.vellelio.citycose_dsyhjy.domain.UserDate;
import hk.vellelio.citycose_dsyhjy.global.MyApplication;
import hk.vellelio.citycose_dsyhjy.server.RequestDataByGET;
import hk.vellelio.citycose_dsyhjy.server.RequestDataByPOST;
import hk.vellelio.citycose_dsyhjy.server.SubmitDataByPOST;
import hk.vellelio.citycose_dsyhjy.utils.PrefUtils;
import hk.vellelio.citycose_dsyhjy.utils.ToastUtils;
import hk.vellelio.citycose_dsyhjy.utils.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import main.java.com.youyuan.webviewsdk.YYJsApi;
import main.java.com.youyuan.webviewsdk.YYWebViewApi;
import main.java.limao.IconCompress;
import main.java.limao.SDUtils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

	private WebView mWvHtml;
	private String fullUrl = null;
	private UserDate ud;
	private String uJsid;
	private Button btn_flush;
	private LinearLayout ll_flush;
	private WebSettings settings;
	private Button btnFlush2;
	private LinearLayout llFlush2;
	private ProgressBar pbProgress;
	private static final int UPDATE_DIALOG = 1;
	private static final int NETWORK_ERROR = 2;
	private static final int JSON_ERROR = 3;
	private static final int URL_ERROR = 4;
	private static final int SERVER_ERROR = 5;
	private static final int URL_SUCCESS = 6;
	private String mDownloadUrl;
	private int mVersionCode;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DIALOG:
				downloadApk();
				break;
			case NETWORK_ERROR:
				ToastUtils.showToast(getApplicationContext(), "网络异常");
				break;
			case JSON_ERROR:
				ToastUtils.showToast(getApplicationContext(), "数据解析异常");
				break;
			case URL_ERROR:
				ToastUtils.showToast(getApplicationContext(), "亲~~资源找不到了~~");
				ll_flush.setVisibility(View.VISIBLE);
				break;
			case SERVER_ERROR:
				ToastUtils.showToast(getApplicationContext(), "亲~~服务器太累了~~");
				ll_flush.setVisibility(View.VISIBLE);
				break;
			case URL_SUCCESS:
				llFlush2.setVisibility(View.GONE);
				ll_flush.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏,必须在setContentView之前调用
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ud = (UserDate) getIntent().getSerializableExtra("userdata");
		pbProgress = (ProgressBar) findViewById(R.id.pb_progress);
		uJsid = PrefUtils.getString(getApplicationContext(), "uJsid", "");
		btn_flush = (Button) findViewById(R.id.btn_flush);
		ll_flush = (LinearLayout) findViewById(R.id.ll_flush);
		mWvHtml = (WebView) findViewById(R.id.wv_html);
		settings = mWvHtml.getSettings();
		btnFlush2 = (Button) findViewById(R.id.btn_flush2);
		llFlush2 = (LinearLayout) findViewById(R.id.ll_flush2);
		if (!UIUtils.checkNetworkAvailable(getApplicationContext())) {
			llFlush2.setVisibility(View.VISIBLE);
		} else {
			llFlush2.setVisibility(View.GONE);
		}
		btnFlush2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UIUtils.checkNetworkAvailable(getApplicationContext())) {
					initView();
				}
			}
		});
		btn_flush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebView(fullUrl);
				mWvHtml.loadUrl(fullUrl);
				if (UIUtils.checkNetworkAvailable(getApplicationContext())) {
					ll_flush.setVisibility(View.GONE);
				}
			}
		});
		initView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initView() {
		checkVersion();// 版本更新
		if (TextUtils.isEmpty(uJsid)) {
			// 主页网址
			fullUrl = "https://z.youyuan.com/v20/register_app.html?from=YOUR_PARTNER_ID&username="
					+ PrefUtils.getString(getApplicationContext(), "pNumber", "")
					+ "&sex="
					+ ud.getSex()
					+ "&age="
					+ ud.getAge()
					+ "&province="
					+ ud.getLocation() + "&area=0";
			getUserJsidAndSubmitData();
		} else {
			fullUrl = "https://z.youyuan.com/v20/login_app.html?from=YOUR_PARTNER_ID&jsid="
					+ PrefUtils.getString(getApplicationContext(), "uJsid", "55");
			getUserJsidAndSubmitData();
		}

		settings.setJavaScriptEnabled(true);
		uploadIcon();
		mWvHtml.loadUrl(fullUrl);
		openWebView(fullUrl);
	}
	
	private void uploadIcon() {
		YYWebViewApi.register(new YYJsApi.YYJsHandler() {
			@Override
			public void onPictureSelected(String jsonStr, final String imagePath, Bitmap bitmap) {
				// 获取上传地址
				String url = YYWebViewApi.getUploadUrl(jsonStr);
				try {
					uploadImage(imagePath, url, YYWebViewApi.getUploadParams(jsonStr));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			@Override
			public WebView getWebView() {
				return mWvHtml;
			}
			@Override
			public Activity getActivity() {
				return HomeActivity.this;
			}
			@Override
			public FragmentManager getFragmentManager() {
				return getSupportFragmentManager();
			}
		});
	}
	
	public void uploadImage(String imagePath, String url, Map<String, String> paramsMap) throws FileNotFoundException {
		RequestParams requestParams = new RequestParams();
		File file = new File(imagePath);// 此处需要确保图片路径已存在
		requestParams.put("file", file);
		for(Map.Entry<String, String> entry : paramsMap.entrySet()) {
			requestParams.put(entry.getKey(), entry.getValue());
		}
		AsyncHttpClient fileHttp = new AsyncHttpClient();
		// 设置超时间时间
		fileHttp.setConnectTimeout(30000);
		fileHttp.setResponseTimeout(30000);
		try {
			fileHttp.post(url, requestParams, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					Toast.makeText(HomeActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					mWvHtml.reload();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Toast.makeText(HomeActivity.this,"上传失败", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 检查软件已经更新
	 */
	private void checkVersion() {
		ThreadManager.getThreadProxyPool().execute(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				String path = "http://appserver.example:8888/api/download/aaaaaccccm/version.json";
				try {
					String result = RequestDataByGET.submitDataByDoGet(path);
					if (result != null) {
						JSONObject jo = new JSONObject(result);
						mVersionCode = jo.getInt("versonCode");
						mDownloadUrl = jo.getString("downloadUrl");
					}
					if (isUpdate()) {
						msg.what = UPDATE_DIALOG;
					}

				} catch (IOException e) {
					e.printStackTrace();
					msg.what = NETWORK_ERROR;
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = JSON_ERROR;
				} finally {
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * 比对版本号，决定是否更新
	 */
	public boolean isUpdate() {
		boolean isUpdate = false;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			if (mVersionCode > versionCode) {
				isUpdate = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isUpdate;
	}

	/**
	 * 下载apk文件并覆盖原文件
	 */
	private void downloadApk() {
		// 判断sdcard是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 创建目标文件
			String target = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/citycose.apk";
			HttpUtils utils = new HttpUtils();
			utils.download(mDownloadUrl+"&c=aaaaaccccm", target,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							File result = responseInfo.result;
							if (result == null || !isSignedLikeThisApp(result)) {
								if (result != null) {
									result.delete();
								}
								ToastUtils.showToast(getApplicationContext(), "下载失败");
								return;
							}
							// 下载完成，打开安装界面
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(result),
									"application/vnd.android.package-archive");
							startActivity(intent);
							return;
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.showToast(getApplicationContext(), "下载失败");
							error.printStackTrace();
						}
					});
		} else {
			ToastUtils.showToast(getApplicationContext(), "sdcard不存在!");
		}
	}

	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive.signatures != null && installed.signatures != null
					&& archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void getUserJsidAndSubmitData() {
		ThreadManager.getThreadProxyPool().execute(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(uJsid)) {
					getJSIdOfLM();
				}
			}

			@SuppressWarnings("unused")
			private void submitUserDataToLM() {
				ArrayList<String> list = new ArrayList<String>();
				list.add("yygetjsid");
				list.add(PrefUtils.getString(getApplicationContext(), "pNumber",
						""));
				list.add(ud.getImei());
				list.add("aaaaaccccm");
				String path = "http://lminfo.appserver.example:8888/api/in_tongji_n.php";
				try {
					SubmitDataByPOST.submitDataByDoPost(list, path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private void getJSIdOfLM() {
				ArrayList<String> list = new ArrayList<String>();
				list.add("yygetjsid");
				list.add(ud.getImei());
				String path = "http://lminfo.appserver.example:8888/api/get_yy_code_n.php";
				try {
					String result = RequestDataByPOST.requestDataByDoPost(
							list, path);
					JSONObject jo = new JSONObject(result);
					String jsid = jo.getString("jsid");
					if (jsid != null) {
						PrefUtils.setString(UIUtils.getContext(), "uJsid",
								jsid);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void openWebView(String url) {
		mWvHtml.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pbProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pbProgress.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				getNetworkState(view, url);
				return true;
			}
		});
	}

	private long exitTime = 0;

	/**
	 * 点击返回键退出应用程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				exitApp();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitApp() {// 发送退出广播,关闭所有界面
		Intent intent = new Intent();
		intent.setAction("net.demo.exitapp");
		sendBroadcast(intent);
	}

	String HEAD_ICON_SAVEPATH = SDUtils.getSDPath() + "/limao/";
	String HEAD_ICON_PATH = SDUtils.getSDPath() + "/limao/youyuan.jpg";

	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 3);
		
	}

	/**
	 * 保存图片
	 * 
	 * @param picdata
	 */
	private void savePic(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// 压缩bitmap
			Bitmap bmCompress = IconCompress.comp(photo);
			// 保存图片
			IconCompress.saveBitmap(bmCompress, HEAD_ICON_SAVEPATH, "youyuan.jpg");
			try {
				uploadImage(HEAD_ICON_PATH, YYWebViewApi.getUploadUrl(MyApplication.jsonStr), YYWebViewApi.getUploadParams(MyApplication.jsonStr));
				mWvHtml.reload();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			} else {
				return;
			}
			break;
		
		case 3:// 裁剪完成
			if (data != null) {
				savePic(data);// 保存图片
			}
			break;
		}
	}
	
	private void getNetworkState(WebView webView, String url) {
		if (url != null
				&& UIUtils.checkNetworkAvailable(getApplicationContext())) {
			webView.loadUrl(url);
			final HttpGet httpGet = new HttpGet(url);
			ThreadManager.getThreadProxyPool().execute(new Runnable() {

				@Override
				public void run() {
					Message msg = Message.obtain();
					HttpResponse response = null;
					HttpClient httpClient = new DefaultHttpClient();
					try {
						response = httpClient.execute(httpGet);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
					if (response == null) {
						return;
					}
					int statusCode = response.getStatusLine().getStatusCode();
					if ((statusCode >= 400) && (statusCode <= 499)) {
						msg.what = URL_ERROR;
						mHandler.sendMessage(msg);
					} else if ((statusCode >= 500) && (statusCode <= 599)) {
						msg.what = SERVER_ERROR;
						mHandler.sendMessage(msg);
					} else {
						msg.what = URL_SUCCESS;
						mHandler.sendMessageDelayed(msg, 3000);
					}
				}
			});
		} else {
			ll_flush.setVisibility(View.VISIBLE);
		}
	}
	
}
