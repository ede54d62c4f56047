/*
 * comp re-encodes a bitmap as JPEG at quality 80 and decodes it back, shrunk by a whole factor.
 * saveBitmap writes a quality-100 JPEG into a folder it creates as needed.
 */
package main.java.limao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IconCompress {

	/**
	 * 缩小(不超过480像素)并压缩图片
	 */
	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		byte[] data = baos.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The factor comes from the longer side: 2000x1500 gives 2000/480 = 4, so the result is
		// 500x375. A longer side below 960 keeps factor 1.
		options.inSampleSize = Math.max(1, Math.max(image.getWidth(), image.getHeight()) / 480);
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static void saveBitmap(Bitmap bitmap, String dir, String name) {
		File folder = new File(dir);
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
