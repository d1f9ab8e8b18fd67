package dreams.touchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Stand-in for the touch photo view: draws its images fitted and centred; one finger drags them,
 * two fingers pinch-scale them.
 */
public class PhotoSortrView extends View {
	private final ArrayList<Bitmap> images = new ArrayList<Bitmap>();
	private float dx, dy, zoom = 1, lastX, lastY, lastSpan;

	public PhotoSortrView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addImage(Context context, Bitmap bitmap) {
		images.add(bitmap);
		invalidate();
	}

	public void clearImages() {
		images.clear();
		dx = dy = 0;
		zoom = 1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Bitmap image : images) {
			float fit = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
			Matrix matrix = new Matrix();
			matrix.postTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
			matrix.postScale(fit * zoom, fit * zoom);
			matrix.postTranslate(getWidth() / 2f + dx, getHeight() / 2f + dy);
			canvas.drawBitmap(image, matrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float span = event.getPointerCount() > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1),
				event.getY(0) - event.getY(1)) : 0;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (span > 0 && lastSpan > 0)
				zoom *= span / lastSpan;
			else if (span == 0) {
				dx += event.getX() - lastX;
				dy += event.getY() - lastY;
			}
			invalidate();
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		lastSpan = span;
		return true;
	}
}
