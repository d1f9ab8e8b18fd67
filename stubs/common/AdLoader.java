package common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for a third ad network's ad loader: no network; setting the listener loads a blank
 * grey ad and reports it on the main thread.
 */
public class AdLoader {

	public interface Listener {
		void onAdLoaded(View ad);
	}

	private final Activity activity;

	public AdLoader(Activity activity) {
		this.activity = activity;
	}

	public void setListener(final Listener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				View ad = new View(activity);
				ad.setBackgroundColor(Color.LTGRAY);
				ad.setMinimumHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
				listener.onAdLoaded(ad);
			}
		});
	}
}
