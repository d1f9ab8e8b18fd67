package com.beltalor.prophotoeffec;

import android.view.View;

import com.d.a.e;

/**
 * Hides the save dialog's spinner once the preview has loaded or failed.
 */
final class ImageLoadListener implements e {
	final EditActivity activity;

	ImageLoadListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		activity.saveProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void b() {
		activity.saveProgressBar.setVisibility(View.GONE);
	}
}
