package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads rewarded video: no video and no network; a shown video closes
 * at once and reports no reward, unless a test has set rewards.
 */
public class RewardedVideoAd {
	/** Only a test sets it. */
	public static boolean rewards = false;

	public interface Listener {
		void onRewarded();

		void onRewardedVideoAdClosed();
	}

	public RewardedVideoAd(Context context) {
	}

	/**
	 * The real show takes no listener; the listener is set separately.
	 */
	public void show(final Listener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (rewards)
					listener.onRewarded();
				listener.onRewardedVideoAdClosed();
			}
		});
	}
}
