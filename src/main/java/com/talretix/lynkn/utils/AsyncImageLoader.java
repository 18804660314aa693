/*
 * Loads an image from its URL on a new thread for each uncached request and keeps it in a map of
 * soft references keyed by URL, so the collector can free cached images. The callback is posted
 * through a main-looper Handler so it can touch views.
 */
package com.talretix.lynkn.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

//异步加载图片
public class AsyncImageLoader {
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	// Returns the cached image at once, or null and hands the loaded image (null when it cannot
	// be loaded) to the callback on the main thread.
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		// The map is locked because loader threads write to it while callers read it.
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			// A soft reference already cleared by the collector counts as a miss, and the image is
			// fetched again.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoad(drawable);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String url) {
		try {
			InputStream is = new URL(url).openStream();
			try {
				return Drawable.createFromStream(is, "src");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface ImageCallback {
		public void imageLoad(Drawable imageDrawable);
	}
}
