/*
 * Handles DownloadGrid.handler messages: what 123 reveals the banner bar; what 1 refreshes the
 * grid from jazzy.names, creating the adapter on first use and switching between the grid and the
 * no-data text.
 */
package com.beltalor.prophotoeffec;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class GridMessageHandler implements Handler.Callback {
	final DownloadGrid grid;

	   GridMessageHandler(DownloadGrid grid) {
	      this.grid = grid;
	   }
	
	public boolean handleMessage(Message message) {

		if (message.what == 123)
			grid.adBar.setVisibility(View.VISIBLE);
		if (message.what == 1) {
			if (grid.jazzy.names.size() > 0) {
				if (grid.adapter == null) {
					grid.adapter = grid.new GridAdapter();
					grid.gridView.setAdapter(grid.adapter);
				} else
					grid.adapter.notifyDataSetChanged();

				grid.gridView.setVisibility(View.VISIBLE);
				grid.noDataText.setVisibility(View.GONE);
			} else {
				grid.gridView.setVisibility(View.GONE);
				grid.noDataText.setVisibility(View.VISIBLE);
			}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

}
