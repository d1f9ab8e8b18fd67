package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads native express view; it loads like the banner stand-in.
 */
public class NativeExpressAdView extends AdView {
	public NativeExpressAdView(Context context) {
		super(context);
	}
}
