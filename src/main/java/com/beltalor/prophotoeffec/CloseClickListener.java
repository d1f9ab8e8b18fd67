/*
 * Dismisses the EditActivity's save dialog on a click; saveDialog is used unchecked, so the dialog
 * must already exist.
 */
package com.beltalor.prophotoeffec;

import android.view.View;

/**
 * Closes the save dialog.
 */
final class CloseClickListener implements View.OnClickListener {
	final EditActivity activity;

	CloseClickListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveDialog.dismiss();
	}
}
