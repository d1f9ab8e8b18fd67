/*
 * Reveals a hidden native-ad container when its ad loads: DownloadGrid's nativeBar or
 * EditActivity's nativeAdFrame; only the first constructor keeps grid.
 */
package com.beltalor.prophotoeffec;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class NativeAdListener extends AdListener {

	final DownloadGrid grid;
	final View holder;

	NativeAdListener(DownloadGrid grid) {
		this.grid = grid;
		holder = grid.nativeBar;
	}

	NativeAdListener(EditActivity activity) {
		grid = null;
		holder = activity.nativeAdFrame;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		holder.setVisibility(View.VISIBLE);
	}
}
