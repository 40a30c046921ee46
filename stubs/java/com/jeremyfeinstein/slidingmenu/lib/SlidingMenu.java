// Stand-in for the SlidingMenu library's SlidingMenu: a frame holding a left menu, a right
// (secondary) menu and the content above them. A shown menu is VISIBLE, as wide as this view less
// the behind offset, and the content is shifted aside to uncover it; a hidden menu is GONE. No
// animation. A horizontal swipe (when sliding is enabled and the touch mode is full screen) opens
// or closes a menu; a tap on the shifted content closes the open menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 2;

	private final FrameLayout behind, secondary, above;
	private int behindOffset, touchMode, mode = LEFT;
	private int shown; // 0 content, 1 left menu, 2 right menu
	private boolean slidingEnabled = true;
	private float downX, downY;

	public SlidingMenu(Context context) {
		super(context);
		behind = addFrame(Gravity.LEFT);
		secondary = addFrame(Gravity.RIGHT);
		above = addFrame(Gravity.NO_GRAVITY);
		behind.setVisibility(GONE);
		secondary.setVisibility(GONE);
	}

	private FrameLayout addFrame(int gravity) {
		FrameLayout f = new FrameLayout(getContext());
		addView(f, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		return f;
	}

	public void setMenu(int layoutRes) {
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public void setSecondaryMenu(int layoutRes) {
		LayoutInflater.from(getContext()).inflate(layoutRes, secondary, true);
	}

	public void setContent(int layoutRes) {
		LayoutInflater.from(getContext()).inflate(layoutRes, above, true);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	// The library fades a menu in while it slides; shown menus here are always fully open, where
	// the fade is nil, so the degree has nothing to act on.
	public void setFadeDegree(float degree) {
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	public void showMenu() {
		show(1);
	}

	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT)
			show(2);
	}

	public void showContent() {
		show(0);
	}

	public boolean isMenuShowing() {
		return shown != 0;
	}

	public boolean isSecondaryMenuShowing() {
		return shown == 2;
	}

	private void show(int which) {
		shown = which;
		behind.setVisibility(which == 1 ? VISIBLE : GONE);
		secondary.setVisibility(which == 2 ? VISIBLE : GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		behind.getLayoutParams().width = secondary.getLayoutParams().width = Math.max(0,
				MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = behind.getLayoutParams().width;
		above.setTranslationX(shown == 1 ? w : shown == 2 ? -w : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		swipe(ev);
		return true;
	}

	// True when the gesture changed which panel is shown (its remaining events are then eaten).
	private boolean swipe(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			float x = downX - above.getTranslationX();
			if (isMenuShowing() && x >= 0 && x < getWidth()) {
				showContent();
				return true;
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && slidingEnabled && touchMode == TOUCHMODE_FULLSCREEN) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				int was = shown;
				if (shown == 0 && dx > 0)
					showMenu();
				else if (shown == 0)
					showSecondaryMenu();
				else if ((shown == 1) == (dx < 0))
					showContent();
				return shown != was;
			}
		}
		return false;
	}
}
