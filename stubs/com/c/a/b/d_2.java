package com.c.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Universal Image Loader under its shrunk name: a() is the loader, a(url, view, options,
 * listener) displays an image. The loader is set up on first use.
 */
public final class d_2 {
	private static final d_2 instance = new d_2();

	public static d_2 a() {
		return instance;
	}

	public void a(String uri, ImageView view, c_2 options, ImageLoadingListener listener) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		loader.displayImage(uri, view, options.options, listener);
	}
}
