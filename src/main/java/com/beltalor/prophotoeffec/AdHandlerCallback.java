package com.beltalor.prophotoeffec;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

/**
 * Message 20 from the ad listener shows the banner bar; any other message zeroes the bottom margin
 * that was kept for it (the main layout's, for the screen's own bar).
 */
class AdHandlerCallback implements Handler.Callback {
	final View bar, margined;

	AdHandlerCallback(EditActivity activity) {
		this(activity.adBar, activity.mainLayout);
	}

	AdHandlerCallback(View bar, View margined) {
		this.bar = bar;
		this.margined = margined;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only 20 shows the bar. 21 and any other message take the margin path, so no unknown code
		// can show it.
		if (msg.what == 20) {
			bar.setVisibility(View.VISIBLE);
		} else {
			// The margined view's parent must use margin layout params, or this cast throws.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) margined.getLayoutParams();
			params.bottomMargin = 0;
			margined.setLayoutParams(params);
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
