package com.beltalor.prophotoeffec;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;

/**
 * Tells the saved-images screens' handlers that their banner loaded (message 123).
 */
final class HandlerAdListener extends AdListener {
	final Context context;
	final Handler handler;

	HandlerAdListener(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Failure is not overridden, so a banner that fails to load sends no message at all.
	 */
	@Override
	public void onAdLoaded() {
		handler.sendEmptyMessage(123);
	}
}
