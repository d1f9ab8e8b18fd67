package com.beltalor.prophotoeffec;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Holds the non-cancelable spinner dialog shown while an effect is applied.
 */
final class LoadingHelper {
	public Dialog dialog;

	LoadingHelper(Activity activity) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(activity));
		// Back cannot dismiss it, so its owner must call dismiss when the effect ends.
		dialog.setCancelable(false);
	}
}
