package com.beltalor.prophotoeffec;

import java.util.TimerTask;

/**
 * Tells the user in the waiting dialog that the art is still being made while no result is ready.
 */
final class ProgressTimerTask extends TimerTask {
	final EditActivity activity;

	ProgressTimerTask(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Timer threads are not the UI thread, so the text change is posted to it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked on the UI thread because a result may arrive, or the dialog may go away,
				// before this runs.
				if (!activity.resultReady && activity.descText != null)
					activity.descText.setText(R.string.still_working);
			}
		});
	}
}
