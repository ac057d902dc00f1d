/*
 * Holds the process-wide Volley RequestQueue and ImageLoader, each built lazily on first use.
 * onCreate records the Application instance for getInstance to hand out. addToRequestQueue tags
 * every request with TAG before queueing it, so the requests can be cancelled as a group with
 * RequestQueue.cancelAll(TAG).
 */
package com.quanonor.controller;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Application singleton holding the one Volley request queue and the image loader that the
 * featured page and its grids share.
 */
public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	private static AppController mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	/**
	 * Returns null until the Application's onCreate has run.
	 */
	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	/**
	 * Images are kept in an in-memory cache of up to 4 MB of bitmaps.
	 */
	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(getRequestQueue(),
					new ImageLoader.ImageCache() {
						// sizeOf returns bytes, so the limit counts bytes rather than entries; for
						// example, a 360 x 200 ARGB_8888 bitmap weighs 288000 bytes, and 14 of
						// them fit before the least recently used are evicted.
						private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
								4 * 1024 * 1024) {
							@Override
							protected int sizeOf(String key, Bitmap value) {
								return value.getByteCount();
							}
						};

						@Override
						public Bitmap getBitmap(String url) {
							return cache.get(url);
						}

						@Override
						public void putBitmap(String url, Bitmap bitmap) {
							cache.put(url, bitmap);
						}
					});
		}
		return mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}
}
