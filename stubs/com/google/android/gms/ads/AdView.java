package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads banner under its public names; it loads like e_2.
 */
public class AdView extends e_2 {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		a(adUnitId);
	}

	public void setAdSize(AdSize size) {
		a(size.size);
	}

	public void setAdListener(AdListener listener) {
		a(listener);
	}

	public void loadAd(AdRequest request) {
		a(new c_2());
	}
}
