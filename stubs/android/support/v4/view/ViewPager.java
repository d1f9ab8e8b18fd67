package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's ViewPager: shows one page of its adapter at a time, sized to
 * the pager; a horizontal swipe moves one page and e.a is told of each page change.
 */
public class ViewPager extends FrameLayout {

	public interface e {
		void a(int position);
	}

	private PagerAdapter adapter;
	private Object page;
	private int current;
	private e listener;
	private float downX;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		current = 0;
		show(0);
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int item) {
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		if (item == current)
			return;
		show(item);
		if (listener != null)
			listener.a(item);
	}

	private void show(int item) {
		if (page != null)
			adapter.destroyItem(this, current, page);
		page = null;
		current = item;
		if (item < adapter.getCount())
			page = adapter.instantiateItem(this, item);
	}

	/** Every page is exactly the pager's own size, whatever its layout params say. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(width, height);
	}

	public void setOnPageChangeListener(e listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			downX = event.getX();
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			if (Math.abs(dx) > getWidth() / 4f)
				setCurrentItem(current + (dx < 0 ? 1 : -1));
		}
		return true;
	}
}
