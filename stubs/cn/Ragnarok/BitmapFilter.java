package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the BitmapFilter effects library: each style tints the photo's grey levels with
 * its own hue, and a style's first option, where it takes one, lifts the brightness.
 */
public final class BitmapFilter {

	private BitmapFilter() {
	}

	public static Bitmap changeStyle(Bitmap source, int style, Object... options) {
		int width = source.getWidth(), height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		int tint = Color.HSVToColor(new float[] { style * 360f / 19, 0.6f, 1f });
		int lift = options.length > 0 ? (int) (((Number) options[0]).doubleValue() % 32) : 0;
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int grey = (Color.red(c) * 77 + Color.green(c) * 151 + Color.blue(c) * 28) >> 8;
			pixels[i] = Color.argb(Color.alpha(c), Math.min(255, grey * Color.red(tint) / 255 + lift),
					Math.min(255, grey * Color.green(tint) / 255 + lift),
					Math.min(255, grey * Color.blue(tint) / 255 + lift));
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
