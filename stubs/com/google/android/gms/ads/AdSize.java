package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads ad size; SMART_BANNER is the full-width banner.
 */
public class AdSize {
	/**
	 * Height fixed at 50 here; the real smart banner's height varies with screen size.
	 */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);
	final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
