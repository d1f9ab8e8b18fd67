package com.beltalor.prophotoeffec;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The legacy post's output loaded: the selected frame is marked, the output cached and shown like
 * a new-flow result, then deleted on the server; a failed load closes the waiting dialog.
 */
final class OutputImageListener extends SimpleImageLoadingListener {

	/**
	 * The task is not kept. The activity is reached through the loaded view instead.
	 */
	OutputImageListener(EditActivity.ProcessImageTask task) {
	}

	/** The output is shown in the activity's own image view, so the view leads back to it. */
	private static EditActivity activity(View view) {
		return (EditActivity) view.getContext();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		EditActivity activity = activity(view);
		// The applied frame is set before the icons are redrawn, so only it gets the highlight and
		// 0 clears the rest.
		activity.appliedIndex = activity.selectedIndex;
		for (int j = 0; j < activity.selectIcons.length; j++)
			activity.selectIcons[j].setBackgroundResource(j == activity.appliedIndex ? R.drawable.selected : 0);
		// This reuses the new flow's handling, so caching and showing behave the same in both
		// flows.
		new ResultImageListener(activity).onLoadingComplete(imageUri, view, loadedImage);
		// The server copy is deleted only after the output has loaded and been cached.
		activity.new DeleteImageTask().execute();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		activity(view).nativeDialog.dismiss();
	}
}
