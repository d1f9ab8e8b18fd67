package com.beltalor.prophotoeffec;

/**
 * The waiting dialog's ad frame: shown on message 20, its bottom margin zeroed otherwise.
 */
final class NativeAdHandlerCallback extends AdHandlerCallback {
	NativeAdHandlerCallback(EditActivity activity) {
		// The frame is both the view that is shown and the view whose margin is zeroed.
		super(activity.nativeAdFrame, activity.nativeAdFrame);
	}
}
