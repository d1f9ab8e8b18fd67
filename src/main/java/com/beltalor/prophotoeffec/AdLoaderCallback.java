package com.beltalor.prophotoeffec;

import android.view.View;

import common.AdLoader;

/**
 * Puts the third network's loaded ad in the waiting dialog's frame, once that dialog exists.
 */
final class AdLoaderCallback implements AdLoader.Listener {
	final EditActivity activity;

	AdLoaderCallback(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded(View ad) {
		// An ad that arrives before the waiting dialog exists is dropped, not kept for later.
		if (activity.startAppFrame != null) {
			// Clearing first keeps a single ad in the frame when several load.
			activity.startAppFrame.removeAllViews();
			activity.startAppFrame.addView(ad);
		}
	}
}
