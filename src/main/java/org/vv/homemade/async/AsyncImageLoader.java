/*
 * On a cache miss, loadDrawable creates a Handler bound to the calling thread and then starts a
 * thread that runs loadImage and posts the Drawable back. handleMessage runs on the caller's
 * looper, fills the map and calls the callback. The caller must therefore run a looper, and both
 * map accesses stay on that one thread.
 */
package org.vv.homemade.async;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the pictures named in index.xml, which are packaged beside it under org/vv/data, on a
 * background thread, and keeps each one it has loaded.
 */
public class AsyncImageLoader {
	private static final String IMAGE_PATH = "org/vv/data/";

	/** Read and written on the main thread only. */
	private Map<String, Drawable> imageCache = new HashMap<String, Drawable>();

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Returns the cached picture at once. Otherwise returns null and, where networkState is true,
	 * loads the picture and hands it to the callback on the calling (main) thread.
	 */
	public Drawable loadDrawable(final String imageUrl, boolean networkState, final ImageCallback callback) {
		Drawable cached = imageCache.get(imageUrl);
		if (cached != null || !networkState) {
			return cached;
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Drawable drawable = (Drawable) msg.obj;
				// A missing or undecodable resource yields null, which is neither cached nor
				// reported, so the callback never runs and a later call starts a new load.
				if (drawable != null) {
					imageCache.put(imageUrl, drawable);
					callback.imageLoaded(drawable, imageUrl);
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(0, loadImage(imageUrl)));
			}
		}).start();
		return null;
	}

	private Drawable loadImage(String imageUrl) {
		InputStream in = getClass().getClassLoader().getResourceAsStream(IMAGE_PATH + imageUrl);
		if (in == null) {
			return null;
		}
		try {
			return Drawable.createFromStream(in, imageUrl);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
