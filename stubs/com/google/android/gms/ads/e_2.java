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
public class e_2 extends FrameLayout {
	private AdListener listener;
	private int height = 50;

	public e_2(Context context) {
		super(context);
	}

	public void a(String adUnitId) {
	}

	public void a(d_2 size) {
		height = size.height;
	}

	public void a(AdListener listener) {
		this.listener = listener;
	}

	public void a(c_2 request) {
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
