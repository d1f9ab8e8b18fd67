package com.beltalor.prophotoeffec;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Shares the saved art with any app that takes an image; with a package set, with that app only.
 */
class ShareClickListener implements View.OnClickListener {
	final EditActivity activity;

	ShareClickListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		share(null);
	}

	final void share(String packageName) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.whatsapp_text));
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + activity.savedImagePath));
		// A null package leaves the choice to any app. A package name limits it to that app.
		share.setPackage(packageName);
		// Any start failure, such as no app to receive the share, is only logged.
		try {
			activity.startActivity(share);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
