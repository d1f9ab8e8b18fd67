package common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Picks the upload quality from the screen: high from a 1920 px longer side on.
 */
public final class QualityConfig {
	private final Activity activity;

	public QualityConfig(Activity activity) {
		this.activity = activity;
	}

	public boolean isHighQuality() {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Either orientation counts: 1080x1920 and 1920x1080 are both high quality.
		return Math.max(metrics.widthPixels, metrics.heightPixels) >= 1920;
	}

	/** The quality option sent with the upload. */
	public String getOptions() {
		return isHighQuality() ? "high" : "normal";
	}
}
