/* Stand-in for xUtils' HttpUtils (xUtils is served by no registry): download only, handed on to async-http. */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class HttpUtils {

	/**
	 * Returns nothing, unlike xUtils, whose download returns a handler that can cancel the
	 * request.
	 */
	public void download(String url, String target, final RequestCallBack<File> callback) {
		new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(new File(target)) {
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				callback.onLoading(totalSize, bytesWritten, false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				callback.onSuccess(new ResponseInfo<File>(file));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				callback.onFailure(new HttpException(throwable), throwable.getMessage());
			}
		});
	}
}
