package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads banner view: no network; a load shows a blank grey ad of the
 * requested height and reports onAdLoaded on the main thread.
 */
public class AdView extends FrameLayout {
	private AdListener listener;
	private int height = 50;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Ignored here; the real loadAd throws unless the unit id and size were set.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize size) {
		height = size.height;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setBackgroundColor(Color.LTGRAY);
				setMinimumHeight((int) (height * getResources().getDisplayMetrics().density));
				setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}
}
