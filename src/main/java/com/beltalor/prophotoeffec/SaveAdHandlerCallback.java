package com.beltalor.prophotoeffec;

/**
 * The save dialog's banner bar: shown on message 20, its bottom margin zeroed otherwise.
 */
final class SaveAdHandlerCallback extends AdHandlerCallback {
	SaveAdHandlerCallback(EditActivity activity) {
		// The bar is shown on load and has its own bottom margin zeroed otherwise.
		super(activity.saveAdBar, activity.saveAdBar);
	}
}
