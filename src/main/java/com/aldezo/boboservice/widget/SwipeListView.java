package com.aldezo.boboservice.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.aldezo.boboservice.R;

/**
 * A list whose rows slide left to reveal a right strip of getRightViewWidth() pixels. A left swipe
 * on a row opens it, a right swipe or a touch on another row closes it. Rows lay their right strip
 * out past their right edge, so opening a row scrolls it by the strip's width.
 */
public class SwipeListView extends ListView {
	private int mRightViewWidth;
	private float mDownX;
	private float mDownY;
	private boolean mHorizontal;
	private View mCurItemView;
	// The row now open, or null.
	public View mPreItemView;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		mRightViewWidth = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width, 0);
		a.recycle();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mHorizontal = false;
			int pos = pointToPosition((int) mDownX, (int) mDownY);
			mCurItemView = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
			if (mPreItemView != null && mPreItemView != mCurItemView)
				hiddenRight(mPreItemView);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mHorizontal && mCurItemView != null && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				// From here the gesture is the row's: the list and the touched child get a cancel.
				mHorizontal = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (mHorizontal)
				return true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mHorizontal) {
				mHorizontal = false;
				if (dx < 0) {
					mCurItemView.scrollTo(mRightViewWidth, 0);
					mPreItemView = mCurItemView;
				} else {
					hiddenRight(mCurItemView);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void hiddenRight(View view) {
		if (view != null)
			view.scrollTo(0, 0);
		if (view == mPreItemView)
			mPreItemView = null;
	}
}
