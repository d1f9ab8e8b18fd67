package com.beltalor.prophotoeffec;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Reveals the native ad holder only once an ad has actually loaded.
 */
final class NativeAdListener extends AdListener {

	final DownloadGrid grid;

	NativeAdListener(DownloadGrid grid) {
		this.grid = grid;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		grid.nativeBar.setVisibility(View.VISIBLE);
	}
}
