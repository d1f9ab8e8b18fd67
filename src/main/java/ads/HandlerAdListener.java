package ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;

/**
 * Tells the editors' handlers how their banner fared: message 20 when it loaded, 21 when it
 * failed.
 */
public final class HandlerAdListener extends AdListener {
	final Context context;
	final Handler handler;

	public HandlerAdListener(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onAdLoaded() {
		// Sending a message hands the news to the handler's own looper thread, so this callback
		// never touches views.
		handler.sendEmptyMessage(20);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// The error code is dropped, so every failure reaches the handler as the same message.
		handler.sendEmptyMessage(21);
	}
}
