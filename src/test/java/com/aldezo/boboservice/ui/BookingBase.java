/*
 * Helpers for booking tests that walk the two-step order flow across activities. Robolectric does
 * not launch started activities, so each hop reads the next started intent from the current
 * activity, checks its target class in start, and builds that activity from the intent. Results
 * travel back through back, which hands the finishing activity's result code and intent to the
 * caller. stepOne and stepTwo chain these hops from the main booking list. The mainCtl and
 * couponReq fields carry state between helpers within one test.
 */
package com.aldezo.boboservice.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import java.time.Duration;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.aldezo.boboservice.AppTestBase;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.widget.TimeSelectDialog;

abstract class BookingBase extends AppTestBase {
	/**
	 * The address that the location screen accepts and returns from, used by stepTwo and the
	 * booking tests.
	 */
	static final String IN = "上海市黄浦区人民大道200号";
	ActivityController<MainActivity> mainCtl;

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// Fails at once when the previous screen started a different activity than the one
		// expected.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void back(Activity to, Intent req, Activity from) {
		// A result is delivered only after the sending activity has finished, as on a device.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(req, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	static ListView list(Activity a, int id) {
		return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static BaseAdapter rows(ListView lv) {
		// The lists carry a header, so their adapter is a HeaderViewListAdapter. Unwrapping it
		// gives row indexes without the header offset.
		return (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static JSONArray orders() throws Exception {
		// Reflection reads the test server's private orders array so tests can count and inspect
		// placed orders.
		java.lang.reflect.Field f = server.getClass().getDeclaredField("orders");
		f.setAccessible(true);
		return (JSONArray) f.get(server);
	}

	doOrderOneActivity stepOne(int pos) throws Exception {
		logIn();
		mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
		ListView l = (ListView) mainCtl.get().findViewById(R.id.Lvreservation);
		// Waits for more than four rows so that positions up to 4 exist before the click.
		waitFor(() -> l.getAdapter().getCount() > 4);
		l.performItemClick(null, pos, pos);
		WorkDetailActivity d = start(WorkDetailActivity.class, next(mainCtl.get()));
		click(d, R.id.btnOk);
		doOrderOneActivity one = start(doOrderOneActivity.class, next(d));
		// The sixth day button's tag is set once the dates have loaded, so the test waits on it
		// before touching buttons 0 to 5.
		waitFor(() -> one.rbDayButtons[5].getTag() != null);
		return one;
	}

	static TimeSelectDialog pickTime(doOrderOneActivity one, int item) {
		click(one, R.id.imvSelTime);
		TimeSelectDialog t = (TimeSelectDialog) ShadowDialog.getLatestDialog();
		((kankan.wheel.widget.WheelView) t.findViewById(R.id.hour)).setCurrentItem(item);
		t.findViewById(R.id.btnok).performClick();
		return t;
	}

	static GetLocationActivity address(doOrderOneActivity one, String addr, String failToast) {
		// Toasts are cleared first so the wait only matches a toast raised by this attempt.
		ShadowToast.reset();
		click(one, R.id.etAddress);
		Intent req = next(one);
		GetLocationActivity loc = start(GetLocationActivity.class, req);
		((EditText) loc.findViewById(R.id.edtAddress)).setText(addr);
		click(loc, R.id.btnOk);
		waitFor(() -> loc.isFinishing() || failToast.equals(toast()));
		// Only a finished location screen hands its result to step one. After a failure toast it
		// stays open, and the caller checks that.
		if (loc.isFinishing())
			back(one, req, loc);
		return loc;
	}

	doOrderTwoActivity stepTwo(int pos) throws Exception {
		doOrderOneActivity one = stepOne(pos);
		// The first day, the first time slot and the accepted address are the simplest inputs that
		// pass step one.
		one.rbDayButtons[0].performClick();
		pickTime(one, 0);
		address(one, IN, "");
		click(one, R.id.btnOk);
		return start(doOrderTwoActivity.class, next(one));
	}

	Intent couponReq;

	PreferentialActivity coupons(doOrderTwoActivity two, int count) {
		click(two, R.id.pftOk);
		// couponReq keeps the request intent so that pick can later deliver the coupon screen's
		// result to it.
		PreferentialActivity p = start(PreferentialActivity.class, couponReq = next(two));
		// Running one second of scheduled main-looper work lets delayed tasks queued at screen
		// start run before the row count is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> rows(list(p, R.id.listView)).getCount() == count);
		return p;
	}

	static void redeem(PreferentialActivity p, String code, String answer) {
		ShadowToast.reset();
		((EditText) p.findViewById(R.id.edCode)).setText(code);
		click(p, R.id.exChangePre);
		waitFor(() -> answer.equals(toast()));
	}

	void pick(doOrderTwoActivity two, PreferentialActivity p, int row) {
		// The position is shifted by one because the header takes position 0, while the id stays
		// the row index.
		list(p, R.id.listView).performItemClick(null, row + 1, row);
		click(p, R.id.commit);
		back(two, couponReq, p);
	}

	static Intent payAli(doOrderTwoActivity two) {
		((RadioButton) ((RadioGroup) two.findViewById(R.id.rgPayType)).getChildAt(0)).setChecked(true);
		return order(two);
	}

	static Intent order(doOrderTwoActivity two) {
		click(two, R.id.btnOrder);
		// Placing the order is asynchronous, so the helper waits until an activity start is queued
		// and then takes it.
		waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);
		return next(two);
	}
}
