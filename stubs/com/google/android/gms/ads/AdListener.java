package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener: the ad views here call onAdLoaded once their blank
 * ad is in place.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
