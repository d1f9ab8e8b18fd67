package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads native express view; it loads like the banner stand-in.
 */
public class j extends e_2 {
	public j(Context context) {
		super(context);
	}
}
