/*
 * Counts finger lifts on the grid in jazzy.count and shows an interstitial, resetting the count,
 * once it passes jazzy.limit; returns false so scrolling and clicks proceed.
 */
package com.beltalor.prophotoeffec;

import android.view.MotionEvent;
import android.view.View;

final class GridTouchListener implements View.OnTouchListener {
	final DownloadGrid grid;

	   GridTouchListener(DownloadGrid grid) {
	      this.grid = grid;
	   }

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			grid.jazzy.count++;
			if (grid.jazzy.count > grid.jazzy.limit) {
				grid.jazzy.count = 0;
				grid.jazzy.showInterstitial(grid.getApplicationContext(), false);
			}
		}
		return false;
	}

}
