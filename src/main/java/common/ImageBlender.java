package common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.beltalor.prophotoeffec.EditActivity;

/**
 * Lays the art result over the photo, and starts the new flow for the selected frame.
 */
public final class ImageBlender {

	private ImageBlender() {
	}

	/** A new bitmap: the photo with the result drawn over it, scaled to it, at progress% alpha. */
	public static Bitmap blend(Bitmap photo, Bitmap result, int progress) {
		// A mutable ARGB copy, so the photo passed in is never drawn on.
		Bitmap blended = photo.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// Percent is mapped to 0-255: 50 gives 127, and 100 gives 255.
		paint.setAlpha(progress * 255 / 100);
		// A null source rect draws the whole result, stretched to the photo's size.
		new Canvas(blended).drawBitmap(result, null, new Rect(0, 0, blended.getWidth(), blended.getHeight()), paint);
		return blended;
	}

	/** Uploads the photo for the selected frame; the result comes back to the activity. */
	public static void process(EditActivity activity) {
		activity.uploadEditedImage();
	}
}
