package iloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Reads a photo file at about the screen's size, turned upright.
 */
public final class BitmapLoader {

	private BitmapLoader() {
	}

	/** Subsamples by powers of two while both sides stay at least the screen's, then rotates. */
	public static Bitmap load(String path, int orientation) {
		// The system resources give the device's screen size without needing a context.
		DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Both sides must stay at least the screen's. A 4000x3000 photo on a 1920x1080 screen
		// stops at 2, since 4000/4 = 1000 is less than 1920.
		while (options.outWidth / (options.inSampleSize * 2) >= screen.widthPixels
				&& options.outHeight / (options.inSampleSize * 2) >= screen.heightPixels)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Orientation 0 skips the extra bitmap copy that a rotation makes.
		return orientation == 0 ? bitmap : BitmapUtils.rotate(bitmap, orientation);
	}
}
