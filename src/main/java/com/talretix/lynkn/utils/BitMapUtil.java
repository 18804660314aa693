/*
 * Decodes an image file into a bitmap not much larger than needed. It reads the size first so the
 * full image is not loaded.
 */
package com.talretix.lynkn.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitMapUtil {

	// Decodes the file scaled down by a power of two to about width x height; null when the
	// file cannot be decoded.
	public static Bitmap getBitmap(String path, int width, int height) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample doubles while halving still meets both targets. For 4000x3000 into 1080x1920,
		// 3000/2 = 1500 is below 1920, so the sample stays 1.
		while (options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
