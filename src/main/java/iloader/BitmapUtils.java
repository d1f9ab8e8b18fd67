/*
 * Both methods transform the whole bitmap through a Matrix with filtering on, using
 * Bitmap.createBitmap.
 */
package iloader;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns a bitmap by EXIF rules: rotate by degrees, or mirror it.
 */
public final class BitmapUtils {

	private BitmapUtils() {
	}

	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap flip(Bitmap bitmap, boolean horizontal, boolean vertical) {
		Matrix matrix = new Matrix();
		// A scale of -1 mirrors that axis, so setting both flags turns the image by 180 degrees.
		matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
