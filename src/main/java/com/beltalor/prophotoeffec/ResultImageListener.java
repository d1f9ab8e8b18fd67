package com.beltalor.prophotoeffec;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The new flow's result loaded: caches it for the selected frame and shows it; a failed load
 * closes the waiting dialog.
 */
final class ResultImageListener extends SimpleImageLoadingListener {
	final EditActivity activity;

	ResultImageListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// selectedIndex is read when the load completes, so the bitmap is cached under whichever
		// frame is selected at that moment.
		activity.frameBitmaps[activity.selectedIndex] = loadedImage;
		activity.editedBitmap = loadedImage;
		activity.editedImageView.setImageBitmap(loadedImage);
		activity.onResultShown();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// A failure caches nothing and leaves the shown image as it was.
		activity.nativeDialog.dismiss();
	}
}
