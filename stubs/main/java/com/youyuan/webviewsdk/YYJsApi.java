/* Stand-in for the Youyuan WebView SDK's JavaScript bridge (served by no registry). The page calls
 * YYJsApi.uploadPicture(json); a chooser takes a camera picture or hands the gallery (request 1) to the activity. */
package main.java.com.youyuan.webviewsdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import hk.vellelio.citycose_dsyhjy.R;
import hk.vellelio.citycose_dsyhjy.global.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class YYJsApi {

	public interface YYJsHandler {
		void onPictureSelected(String jsonStr, String imagePath, Bitmap bitmap);

		WebView getWebView();

		Activity getActivity();

		FragmentManager getFragmentManager();
	}

	private final YYJsHandler handler;

	YYJsApi(YYJsHandler handler) {
		this.handler = handler;
	}

	@JavascriptInterface
	public void uploadPicture(final String jsonStr) {
		handler.getActivity().runOnUiThread(() -> {
			Chooser chooser = new Chooser();
			chooser.handler = handler;
			chooser.jsonStr = jsonStr;
			chooser.show(handler.getFragmentManager(), "yy_upload");
		});
	}

	public static class Chooser extends DialogFragment {
		YYJsHandler handler;
		String jsonStr;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.activity_yy_upload, container, false);
			view.findViewById(R.id.bt_capture).setOnClickListener(
					v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2));
			view.findViewById(R.id.bt_gallery).setOnClickListener(v -> {
				MyApplication.jsonStr = jsonStr;
				handler.getActivity().startActivityForResult(
						new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
				dismiss();
			});
			return view;
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
			if (bitmap == null) {
				return;
			}
			((ImageView) getView().findViewById(R.id.image)).setImageBitmap(bitmap);
			File file = new File(getActivity().getCacheDir(), "yy_capture.jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (IOException e) {
				return;
			}
			handler.onPictureSelected(jsonStr, file.getPath(), bitmap);
		}
	}
}
