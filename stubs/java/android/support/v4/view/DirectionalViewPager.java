// Stand-in for DirectionalViewPager (not in support-v4 r7): a ViewPager that can page vertically.
// Approach: the pager keeps working horizontally inside (pages laid side by side, scrollX, current
// item, adapter all as ViewPager). When VERTICAL:
// - touch events reach ViewPager transposed (x <-> y, scaled by width/height), so a vertical
//   swipe drives its horizontal paging and a horizontal swipe is left to the parents;
// - each page is drawn moved from its horizontal offset to the same share of the height, so the
//   pages are seen sliding vertically. At rest the current page sits at 0,0 filling the view, where
//   drawing, layout and hit testing agree.
package android.support.v4.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DirectionalViewPager extends ViewPager {
	public static final int VERTICAL = 1;

	private boolean vertical;

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(int orientation) {
		vertical = orientation == VERTICAL;
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!vertical)
			return super.onInterceptTouchEvent(ev);
		MotionEvent e = transpose(ev);
		boolean r = super.onInterceptTouchEvent(e);
		e.recycle();
		return r;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!vertical)
			return super.onTouchEvent(ev);
		MotionEvent e = transpose(ev);
		boolean r = super.onTouchEvent(e);
		e.recycle();
		return r;
	}

	private MotionEvent transpose(MotionEvent ev) {
		MotionEvent e = MotionEvent.obtain(ev);
		e.setLocation(ev.getY() * getWidth() / getHeight(), ev.getX() * getHeight() / getWidth());
		return e;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (!vertical || getWidth() == 0)
			return super.drawChild(canvas, child, drawingTime);
		int dx = child.getLeft() - getScrollX();
		canvas.save();
		canvas.translate(-dx, dx * (float) getHeight() / getWidth());
		boolean r = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return r;
	}
}
