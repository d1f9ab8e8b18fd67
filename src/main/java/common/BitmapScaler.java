package common;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a photo through the content resolver no larger than needed.
 */
public final class BitmapScaler {

	private BitmapScaler() {
	}

	/**
	 * Decodes the photo subsampled by powers of two while its longer side stays at least max,
	 * then scales it so the longer side is at most max. Null when it can't be read.
	 */
	public static Bitmap scale(Uri uri, ContentResolver resolver, int max) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The first pass reads only the size. The stream is opened again because that decode
			// used it up.
			try (InputStream in = resolver.openInputStream(uri)) {
				BitmapFactory.decodeStream(in, null, options);
			}
			options.inSampleSize = 1;
			// For a 4000 px side and max 1000: 4000/2 = 2000 and 4000/4 = 1000 are both at least
			// 1000, and 4000/8 = 500 stops the loop. inSampleSize is 4, giving about 1000 px.
			while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= max)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			Bitmap bitmap;
			try (InputStream in = resolver.openInputStream(uri)) {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			}
			int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (longer <= max)
				return bitmap;
			// Both sides scale by max/longer, which keeps the aspect: 1000x750 with max 800 gives
			// 800x600.
			return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * max / longer,
					bitmap.getHeight() * max / longer, true);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
