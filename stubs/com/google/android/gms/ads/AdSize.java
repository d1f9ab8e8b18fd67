package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads ad size under its public name; g is the standard banner.
 */
public class AdSize {
	public static final AdSize g = new AdSize(d_2.g);
	final d_2 size;

	AdSize(d_2 size) {
		this.size = size;
	}
}
