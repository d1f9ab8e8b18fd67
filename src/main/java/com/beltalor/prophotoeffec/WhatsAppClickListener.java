package com.beltalor.prophotoeffec;

import android.view.View;
import android.widget.Toast;

/**
 * Shares the saved art with WhatsApp, or says that it is not installed.
 */
final class WhatsAppClickListener extends ShareClickListener {

	WhatsAppClickListener(EditActivity activity) {
		super(activity);
	}

	@Override
	public void onClick(View v) {
		// Checked first because sharing to a missing package would only be logged, giving the user
		// no sign.
		if (activity.isWhatsAppInstalled())
			share("com.whatsapp");
		else
			Toast.makeText(activity, "WhatsApp is not Installed", Toast.LENGTH_LONG).show();
	}
}
