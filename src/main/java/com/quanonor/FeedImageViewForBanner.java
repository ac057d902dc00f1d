package com.quanonor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * An ImageView for a featured banner: it loads its image through Volley's ImageLoader and tells
 * its ResponseObserver whether the load worked.
 */
public class FeedImageViewForBanner extends ImageView {

	public interface ResponseObserver {
		public void onError();

		public void onSuccess();
	}

	private ResponseObserver mObserver;

	public FeedImageViewForBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setResponseObserver(ResponseObserver observer) {
		mObserver = observer;
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response,
					boolean isImmediate) {
				// An immediate answer without a bitmap only says that the load has begun.
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
					if (mObserver != null) {
						mObserver.onSuccess();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (mObserver != null) {
					mObserver.onError();
				}
			}
		});
	}
}
