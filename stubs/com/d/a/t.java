package com.d.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Picasso under its shrunk names, handing on to com.squareup.picasso: a(Context) is with, a(File)
 * and a(String) load, a() fit, c() centerInside and a(ImageView, e) into.
 */
public final class t {
	private final Picasso picasso;
	private RequestCreator request;

	private t(Picasso picasso) {
		this.picasso = picasso;
	}

	public static t a(Context context) {
		return new t(Picasso.with(context));
	}

	public t a(File file) {
		request = picasso.load(file);
		return this;
	}

	public t a(String path) {
		request = picasso.load(path);
		return this;
	}

	public t a() {
		request.fit();
		return this;
	}

	public t c() {
		request.centerInside();
		return this;
	}

	public void a(ImageView target, final e callback) {
		request.into(target, new Callback() {
			@Override
			public void onSuccess() {
				callback.a();
			}

			@Override
			public void onError() {
				callback.b();
			}
		});
	}
}
