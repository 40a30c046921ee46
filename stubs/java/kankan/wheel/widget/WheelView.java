// Stand-in for android-wheel's WheelView: a one-column picker. It draws five rows of the adapter's
// texts with the current item in the highlighted middle row; a vertical drag moves the current item
// one row per row height dragged and tells the changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelInfoAdapter;

public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private WheelInfoAdapter adapter;
	private int current;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(WheelInfoAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		// Clamps an out-of-range index to the first or last item, whereas android-wheel's
		// non-cyclic wheel ignores such an index and keeps its current item.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == current)
			return;
		int old = current;
		current = index;
		invalidate();
		for (OnWheelChangedListener l : listeners)
			l.onChanged(this, old, index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(VISIBLE_ITEMS * itemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int mid = getHeight() / 2;
		paint.setColor(0xFFE0E0E0);
		canvas.drawRect(0, mid - itemHeight / 2, getWidth(), mid + itemHeight / 2, paint);
		if (adapter == null)
			return;
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		for (int i = current - VISIBLE_ITEMS / 2; i <= current + VISIBLE_ITEMS / 2; i++) {
			if (i < 0 || i >= adapter.getItemsCount())
				continue;
			paint.setColor(i == current ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2, mid + (i - current) * itemHeight
					+ baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Dragging up brings the later items to the middle.
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			// Jumps in whole-row steps with no smooth scroll or fling, unlike android-wheel, which
			// scrolls and flings before settling on an item.
			if (steps != 0) {
				setCurrentItem(current + steps);
				lastY -= steps * itemHeight;
			}
		}
		return true;
	}
}
