/*
 * Tests the main activity's sliding menus and the screens they lead to: the booking list, the
 * entries that need a login, the home ad pager, the featured grid, and its detail and master
 * pages. Each test builds MainActivity through start and switches content with pick. It then
 * checks the fragment in content_frame, the bar, and any started activity, which it builds from
 * its intent. An image counts as loaded once its ImageView drawable reaches an expected intrinsic
 * width, and gestures are replayed with drag.
 */
package com.aldezo.boboservice.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.DirectionalViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.aldezo.boboservice.AppTestBase;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.ui.Fragment.*;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainScreensTest extends AppTestBase {
	private MainActivity main;

	private void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs work posted during setup, so the first fragment is attached before any
		// assertion.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T find(int id) {
		return (T) main.getWindow().getDecorView().findViewById(id);
	}

	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private SlidingMenu menu() {
		return main.getSlidingMenu();
	}

	// Opens the left menu with the bar's left button and taps an entry.
	private void pick(int entry) {
		main.imvLeft.performClick();
		// The left button must show the primary menu, not the secondary one.
		assertTrue(menu().isMenuShowing() && !menu().isSecondaryMenuShowing());
		main.findViewById(entry).performClick();
		idle();
		// Picking an entry closes the menu.
		assertFalse(menu().isMenuShowing());
	}

	private static int resOf(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static int width(View v) {
		Drawable d = ((ImageView) v).getDrawable();
		// A missing drawable counts as width 0, so an image that has not loaded never matches a
		// positive expected width.
		return d == null ? 0 : d.getIntrinsicWidth();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static boolean allLoaded(ViewGroup g, int w) {
		for (int i = 0; i < g.getChildCount(); i++)
			if (width(g.getChildAt(i)) != w)
				return false;
		// An empty group returns false, so a wait cannot pass before any child view exists.
		return g.getChildCount() > 0;
	}

	private static void click(AdapterView<?> list, int pos) {
		// The row view is built from the adapter because the position may not be laid out, and the
		// position also serves as the id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		idle();
	}

	private Intent next(Class<?> c) {
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		return in;
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	// Start on the booking list; the bar's buttons open the menus; each left entry switches the content and restyles the bar.
	@Test
	public void startsOnBookingListAndMenusSwitchContent() {
		start();
		// The application has set mBMapMan by the time the screen is up.
		assertNotNull(((BoboServiceApp) RuntimeEnvironment.getApplication()).mBMapMan);
		assertTrue(content() instanceof doOrderFragment);
		assertEquals("预约", main.txvTitle.getText().toString());
		assertEquals(R.drawable.sliding_left, resOf(main.imvLeft));
		main.imvRight.performClick();
		assertTrue(menu().isSecondaryMenuShowing());
		assertEquals("更多", text(main.getWindow().getDecorView(), R.id.txtRightTitle));
		main.imvRight.performClick();
		assertFalse(menu().isMenuShowing());
		// Each entry lists a menu view id, the expected fragment class, the title text and the
		// right button's visibility. The loop ends back on the booking list.
		Object[][] entries = { { R.id.tvPage_Main, MainContentFragment.class, "", View.VISIBLE },
				{ R.id.tvPage_HotHair, PreciseFragment.class, "精选发型", View.VISIBLE },
				{ R.id.tvPage_HotMyOrder, LoginFragment.class, "登录", View.INVISIBLE },
				{ R.id.tvPage_About, AboutFragment.class, "关于", View.INVISIBLE },
				{ R.id.tvPage_Subscribe, doOrderFragment.class, "预约", View.VISIBLE } };
		for (Object[] e : entries) {
			pick((Integer) e[0]);
			assertEquals(e[1], content().getClass());
			assertEquals(e[2], main.txvTitle.getText().toString());
			assertEquals(e[3], main.imvRight.getVisibility());
		}
		assertEquals(R.drawable.postion, resOf(main.imvRight));
	}

	// My orders and the logo need a login; logged in they open my orders (back icon, coupons icon) and my center.
	@Test
	public void myOrdersAndLogoFollowTheLogin() throws Exception {
		start();
		// While logged out, the logo leads to login.
		pick(R.id.imvLogo);
		assertTrue(content() instanceof LoginFragment);
		logIn();
		pick(R.id.tvPage_HotMyOrder);
		assertTrue(content() instanceof MyOrderFragment);
		assertEquals("我的订单", main.txvTitle.getText().toString());
		assertEquals(R.drawable.back, resOf(main.imvLeft));
		assertEquals(R.drawable.pre_img, resOf(main.imvRight));
		pick(R.id.imvLogo);
		assertTrue(content() instanceof MyCenterFragment);
	}

	// The booking list shows the styles; the web entry opens its page; a plain entry opens the style detail with 3 images.
	@Test
	public void bookingListOpensWebPageAndStyleDetail() throws Exception {
		logIn();
		start();
		ListView list = find(R.id.Lvreservation);
		// Five rows arrive from the test server.
		waitFor(() -> list.getAdapter().getCount() == 5);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("时尚短发", text(row, R.id.txvName));
		assertEquals("￥58.00", text(row, R.id.txvPrice));
		assertEquals("45分钟", text(row, R.id.txvTime));
		assertEquals("适合圆脸、鹅蛋脸", text(row, R.id.txvFace));
		assertEquals("洗剪吹，发型师上门服务", text(row, R.id.txvContent));
		assertEquals(View.VISIBLE, row.findViewById(R.id.PanelInfo).getVisibility());
		// Row 1 hides the info panel, and the click below shows it is the web entry.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.PanelInfo).getVisibility());
		waitFor(() -> width(row.findViewById(R.id.imvImage)) == 40);
		click(list, 1);
		// The web entry's URL is built from the test server's port.
		String url = "http://127.0.0.1:" + server.port() + "/page/1";
		Intent web = next(WebActivity.class);
		assertEquals(url, web.getStringExtra("url"));
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals(url, shadowOf(page.mainWebView).getLastLoadedUrl());
		click(list, 2);
		WorkDetailActivity detail = Robolectric.buildActivity(WorkDetailActivity.class, next(WorkDetailActivity.class)).setup().get();
		assertEquals("发型详解", detail.txvTitle.getText().toString());
		assertEquals("时尚短发", detail.TvName.getText().toString());
		assertEquals("￥58.00", detail.TvPrice.getText().toString());
		assertEquals("45分钟", detail.TvTime.getText().toString());
		assertEquals(3, detail.mPager.getAdapter().getCount());
		waitFor(() -> allLoaded(detail.mPager, 40));
		detail.mPager.setCurrentItem(2, false);
		idle();
		// The indicator follows the pager to page 2.
		assertEquals(2, (int) (Integer) ReflectionHelpers.getField(detail.mIndicator, "mCurrentPage"));
	}

	// Logged out, a plain entry leads to login and opens nothing; the header row opens nothing.
	@Test
	public void plainStyleNeedsLoginAndHeaderOpensNothing() {
		start();
		ListView list = find(R.id.Lvreservation);
		waitFor(() -> list.getAdapter().getCount() == 5);
		// Position 0 is the header, and clicking it keeps the booking list.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(content() instanceof doOrderFragment);
		// Row 3 is a plain style. While logged out it switches to login instead of starting an
		// activity.
		click(list, 3);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(content() instanceof LoginFragment);
		assertEquals("登录", main.txvTitle.getText().toString());
	}

	// The home page pages the ad images vertically, starting on the first ad.
	@Test
	public void homePagesAdsVerticallyFromTheFirst() {
		start();
		pick(R.id.tvPage_Main);
		DirectionalViewPager pager = find(R.id.lvTask);
		waitFor(() -> pager.getAdapter() != null);
		// The pager opens at item 200. Dragging up across 60% of its height moves one item, to
		// 201.
		assertEquals(2 * 100, pager.getCurrentItem());
		waitFor(() -> allLoaded(pager, 36));
		// A nonzero size is needed for the drag coordinates to land inside the pager.
		int w = pager.getWidth(), h = pager.getHeight();
		assertTrue(w > 0 && h > 0);
		drag(pager, w / 2, h * 0.8f, w / 2, h * 0.2f);
		assertEquals(201, pager.getCurrentItem());
		// With no ads the home page has no page.
		JSONArray ads = ReflectionHelpers.getField(server, "ads");
		// The server's ads are replaced by an empty array and restored at the end, so later tests
		// see the original ads.
		ReflectionHelpers.setField(server, "ads", new JSONArray());
		pick(R.id.tvPage_Main);
		DirectionalViewPager empty = find(R.id.lvTask);
		waitFor(() -> empty.getAdapter() != null);
		assertEquals(0, empty.getChildCount());
		ReflectionHelpers.setField(server, "ads", ads);
	}

	// Featured grid (pull down loads again) -> detail with city and master -> master page with profile, works and paging.
	@Test
	public void featuredGridToDetailToMasterPage() throws Exception {
		start();
		pick(R.id.tvPage_HotHair);
		PullToRefreshGridView ptr = find(R.id.gvPrecise);
		GridView grid = ptr.getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 6);
		assertEquals("阿伦", text(grid.getAdapter().getView(0, null, grid), R.id.txvName));
		assertEquals("", text(grid.getAdapter().getView(5, null, grid), R.id.txvName));
		JSONArray works = ReflectionHelpers.getField(server, "works");
		// A copy of work 1 with a new nid and uid is added, so the pull-to-refresh reload returns
		// one more entry.
		works.put(new JSONObject(works.getJSONObject(1).toString()).put("nid", "4007").put("uid", "2003"));
		// Dragging down from y=20 to y=400 starts the pull refresh.
		drag(ptr, 100, 20, 100, 400);
		waitFor(() -> !ptr.isRefreshing());
		// The added work is taken back off the server, while the grid keeps the seven entries it
		// reloaded.
		works.remove(6);
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals("阿伦", text(grid.getAdapter().getView(5, null, grid), R.id.txvName));
		// The last cell still has an empty name, so the new entry lands just before it.
		assertEquals("", text(grid.getAdapter().getView(6, null, grid), R.id.txvName));
		click(grid, 0);
		PreciseDetailActivity detail = Robolectric.buildActivity(PreciseDetailActivity.class, next(PreciseDetailActivity.class)).setup().get();
		assertEquals("上海", detail.txvCity.getText().toString());
		assertEquals("阿伦", detail.txvName.getText().toString());
		// A photo width of 30 marks the photo as loaded.
		waitFor(() -> width(detail.imvPhoto) == 30);
		detail.imvRight.performClick();
		Intent in = shadowOf(detail).getNextStartedActivity();
		// The right button opens the master page for master 2001.
		assertEquals("2001", in.getStringExtra("mid"));
		MasterInfoActivity master = Robolectric.buildActivity(MasterInfoActivity.class, in).setup().get();
		assertEquals("阿伦", master.txvTitle.getText().toString());
		// Four works and the salon name both come from the first load.
		waitFor(() -> master.tAdapter.getCount() == 4 && "人民广场店".equals(master.txvSalon.getText().toString()));
		assertEquals("从业八年，曾任沙龙首席", master.txvResume.getText().toString());
		assertEquals("短发、层次剪裁", master.txvDesc.getText().toString());
		PullToRefreshListView ptl = (PullToRefreshListView) master.findViewById(R.id.lvWork);
		// Drags up to load more, at most ten times, until a fifth work appears.
		for (int i = 0; i < 10 && master.tAdapter.getCount() < 5; i++) {
			drag(ptl, 100, 400, 100, 20);
			waitFor(() -> !ptl.isRefreshing());
		}
		waitFor(() -> master.tAdapter.getCount() == 5 && !ptl.isRefreshing());
	}

	// The last featured entry opens nothing.
	@Test
	public void lastFeaturedEntryOpensNothing() {
		start();
		pick(R.id.tvPage_HotHair);
		GridView grid = ((PullToRefreshGridView) find(R.id.gvPrecise)).getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 6);
		// Position 5 is the last cell, the one with an empty name.
		click(grid, 5);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
