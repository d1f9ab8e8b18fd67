/*
 * Dismisses the save dialog, then starts the device's home screen, which sends the app to the
 * background without finishing the activity.
 */
package com.beltalor.prophotoeffec;

import android.content.Intent;
import android.view.View;

/**
 * Closes the save dialog and goes to the home screen.
 */
final class HomeClickListener implements View.OnClickListener {
	final EditActivity activity;

	HomeClickListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveDialog.dismiss();
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK lets the home screen open in its own task rather than the editor's.
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(startMain);
	}
}
