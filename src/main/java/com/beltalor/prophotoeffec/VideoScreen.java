package com.beltalor.prophotoeffec;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Plays a rewarded video to unlock a frame: RESULT_OK only when the video reports its reward.
 */
public class VideoScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		new RewardedVideoAd(this).show(new RewardedVideoAd.Listener() {
			@Override
			public void onRewarded() {
				setResult(RESULT_OK);
			}

			@Override
			public void onRewardedVideoAdClosed() {
				// The activity finishes only when the video closes, returning whatever result the
				// reward left.
				finish();
			}
		});
	}
}
