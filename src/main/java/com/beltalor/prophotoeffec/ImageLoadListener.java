package com.beltalor.prophotoeffec;

import android.view.View;

import com.squareup.picasso.Callback;

/**
 * Hides the save dialog's spinner once the preview has loaded or failed.
 */
final class ImageLoadListener implements Callback {
	final EditActivity activity;

	ImageLoadListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		activity.saveProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onError() {
		// An error hides the spinner too, so a failed preview never leaves it spinning.
		activity.saveProgressBar.setVisibility(View.GONE);
	}
}
