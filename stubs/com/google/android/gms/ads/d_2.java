package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads ad size; g is the standard banner.
 */
public class d_2 {
	public static final d_2 g = new d_2(-1, 50);
	final int width, height;

	public d_2(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
