/*
 * Tests the saved-address screen opened from my center. It covers listing, moving the default
 * marker, revealing delete with a left swipe, and the confirmation asked before deleting the
 * default address. The list field holds the screen's SwipeListView so the row helpers can map
 * adapter positions to the visible child views.
 */
package com.aldezo.boboservice.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.widget.SwipeListView;

public class ComAddressTest extends UiTestBase {
	SwipeListView list;

	/**
	 * Only visible rows are children, so the adapter position is offset by the first visible
	 * position.
	 */
	View row(int pos) { return list.getChildAt(pos - list.getFirstVisiblePosition()); }
	String title(int pos) { return ((TextView) row(pos).findViewById(R.id.tv_title)).getText().toString(); }
	/**
	 * A marker is identified by the drawable resource its background was created from.
	 */
	int marker(int pos) { return shadowOf(row(pos).findViewById(R.id.tv_default).getBackground()).getCreatedFromResId(); }

	void swipeLeft(int pos) {
		View r = row(pos);
		// The gesture starts 10 px inside the row's right edge at its vertical middle, moves 100
		// px left and ends 150 px left, all events sharing one timestamp.
		float y = r.getTop() + r.getHeight() / 2f, x = r.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, x }, { MotionEvent.ACTION_MOVE, x - 100 }, { MotionEvent.ACTION_UP, x - 150 } })
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
	}

	void showing(int count) {
		waitFor(() -> list.getChildCount() == count);
	}

	// My center's right button lists the addresses; set default moves the marker; a left swipe reveals delete; deleting the default asks first.
	@Test
	public void listSetDefaultSwipeDelete() throws Exception {
		logIn();
		tapLogo();
		click(R.id.btnRight);
		Intent i = shadowOf(main).getNextStartedActivity();
		act = Robolectric.buildActivity(ComAddressActivity.class, i).setup().get();
		list = (SwipeListView) v(R.id.listview);
		showing(2);
		assertEquals("上海市黄浦区人民大道200号", title(0));
		// Row 0 starts as the default with the red marker, and row 1 has the black one.
		assertEquals(R.drawable.circular_red_bg, marker(0));
		assertEquals(R.drawable.circular_black_bg2, marker(1));
		row(1).findViewById(R.id.tv_default).performClick();
		toast("设置成功！");
		waitFor(() -> marker(1) == R.drawable.circular_red_bg);
		assertEquals(R.drawable.circular_black_bg2, marker(0));
		swipeLeft(0);
		// After the swipe, the row is scrolled by exactly the right view's width, which exposes
		// the delete text.
		assertEquals(list.getRightViewWidth(), row(0).getScrollX());
		assertTrue(list.getRightViewWidth() > 0);
		row(0).findViewById(R.id.item_right_txt).performClick();
		// Tapping delete scrolls the row back before the row is removed.
		assertEquals(0, row(0).getScrollX());
		toast("删除成功！");
		showing(1);
		assertEquals("上海市徐汇区漕溪北路1号", title(0));
		swipeLeft(0);
		row(0).findViewById(R.id.item_right_txt).performClick();
		// The remaining row took the default marker earlier, so deleting it asks for confirmation.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("是否确认注销？", ((TextView) d.findViewById(R.id.message)).getText().toString());
		d.findViewById(R.id.negativeButton).performClick();
		assertFalse(d.isShowing());
		waitFor(() -> true);
		// Cancelling keeps the row.
		assertEquals(1, list.getChildCount());
		row(0).findViewById(R.id.item_right_txt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		showing(0);
		// The server has no address left for user 1001.
		assertNull(find("addresses", "uid", "1001", "id"));
	}
}
