package com.beltalor.prophotoeffec;

import android.widget.SeekBar;

/**
 * Blends the art result over the photo as the alpha bar moves.
 */
final class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
	final EditActivity activity;

	AlphaSeekListener(EditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This runs on every change, including setProgress from code, because fromUser is not
		// checked.
		activity.applyAlpha(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
