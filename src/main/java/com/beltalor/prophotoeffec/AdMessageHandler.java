/*
 * Handler callback for DownloadImageActivity: a message with what 123 shows its ad bar, and
 * returning false lets the Handler's own handleMessage still run.
 */
package com.beltalor.prophotoeffec;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AdMessageHandler implements Handler.Callback {
	final DownloadImageActivity activity;

     AdMessageHandler( DownloadImageActivity activity) {
     this.activity=activity;
   }
   public boolean handleMessage(Message message) {

      if(message.what==123)
          activity.adBar.setVisibility(View.VISIBLE);
      return false;
   }
}
