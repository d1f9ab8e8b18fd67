package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Stand-in for the Facebook Audience Network banner: no network; loadAd shows a blank grey banner.
 */
public class AdView extends FrameLayout {
	private final AdSize size;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		this.size = size;
	}

	public void loadAd() {
		setBackgroundColor(Color.LTGRAY);
		setMinimumHeight((int) (size.height * getResources().getDisplayMetrics().density));
	}

	public void destroy() {
		removeAllViews();
	}
}
