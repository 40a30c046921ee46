/*
 * Robolectric tests for the main screen's shared behavior: the right sliding panel and the about
 * page, push registration at start and on boot, how a need-login reply and an unreachable server
 * are reported, page analytics across fragment and activity lifecycles, and the back-key exit
 * rule. Each test builds MainActivity through start and drives it by clicking views. After each
 * click it idles the main looper so posted work has run before the assertions. Two tests point the
 * app at a local port with configure and count toasts. The gate field lets the HTTP handler hold
 * its reply until the test has checked the progress dialog.
 */
package com.aldezo.boboservice.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldezo.boboservice.AppTestBase;
import com.aldezo.boboservice.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sun.net.httpserver.HttpServer;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AppPlumbingTest extends AppTestBase {
	/**
	 * Starts with a count of zero, so the handler answers startup requests at once. The need-login
	 * test swaps in a one-count latch just before login. volatile makes that swap visible to the
	 * server's handler thread.
	 */
	volatile CountDownLatch gate = new CountDownLatch(0);

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void click(MainActivity m, int id) {
		m.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted, such as fragment transactions or
		// menu moves, so callers can assert right after the call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a down at x=10 and a move to x=200 at the same height, a 190-pixel rightward drag from
	 * the left edge. It records whether that opened a menu, then closes it with showContent so
	 * later checks start from the content view.
	 */
	private static boolean swipeOpens(SlidingMenu sm) {
		sm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		sm.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		boolean open = sm.isMenuShowing();
		sm.showContent();
		return open;
	}

	private static boolean key(MainActivity m, int code) {
		// Only a key-down is dispatched, and the returned flag tells whether the activity consumed
		// it.
		return m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String deviceCell() throws Exception {
		// Reads the shared test server's private devices array by reflection. It returns null
		// while the array is empty, so wait conditions can tell no registration apart from a
		// registration.
		JSONArray d = ReflectionHelpers.getField(server, "devices");
		return d.length() == 0 ? null : d.getJSONObject(0).getString("cell");
	}

	private static void logInWith(MainActivity m) {
		// While logged out, the my-order entry shows the login form, which is then filled with
		// fixed credentials.
		click(m, R.id.tvPage_HotMyOrder);
		((EditText) m.findViewById(R.id.loginPhone)).setText("13800000001");
		((EditText) m.findViewById(R.id.loginPwd)).setText("abc123");
		// Clearing toasts right before the login click lets callers count only the toasts caused
		// by the login request.
		ShadowToast.reset();
		click(m, R.id.btnLogin);
	}

	// Right button shows the right panel; menu "关于" shows name and version with swiping off.
	@Test
	public void aboutPageAndRightMenu() {
		MainActivity m = start();
		SlidingMenu sm = m.getSlidingMenu();
		click(m, R.id.btnRight);
		assertTrue(sm.isSecondaryMenuShowing());
		assertTrue(m.findViewById(R.id.txtRightTitle).isShown());
		click(m, R.id.btnRight);
		assertFalse(sm.isMenuShowing());
		assertTrue(swipeOpens(sm));

		click(m, R.id.tvPage_About);
		assertEquals("关于", ((TextView) m.findViewById(R.id.txvTitle)).getText().toString());
		assertEquals("剪约", ((TextView) m.findViewById(R.id.txtAppName)).getText().toString());
		assertEquals("1.0", ((TextView) m.findViewById(R.id.txtVersion)).getText().toString());
		assertEquals(View.INVISIBLE, m.findViewById(R.id.btnRight).getVisibility());
		assertFalse(swipeOpens(sm));
		click(m, R.id.btnBack);
		assertTrue(sm.isMenuShowing() && !sm.isSecondaryMenuShowing());
	}

	// Start registers the token (id saved, no binding logged out); boot binds a logged-in phone.
	@Test
	public void pushRegistersAtStartAndOnBoot() throws Exception {
		// Clearing the push manager's static builder first makes the later non-null check prove
		// that this start installed one, not an earlier test in the same JVM.
		ReflectionHelpers.setStaticField(XGPushManager.class, "sDefaultBuilder", null);
		start();
		// Registration is asynchronous, so the test waits until the saved deviceId in the
		// boboservicecfg preferences equals 1.
		waitFor(() -> app().getSharedPreferences("boboservicecfg", 0).getInt("deviceId", 0) == 1);
		assertNotNull(ReflectionHelpers.getStaticField(XGPushManager.class, "sDefaultBuilder"));
		// Before login, the registered device carries an empty cell.
		assertEquals("", deviceCell());

		logIn();
		// The boot broadcast must cause another registration, this time carrying the logged-in
		// phone.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor(() -> {
			try {
				return "13800000001".equals(deviceCell());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	// A "-1" reply closes the progress dialog and toasts re-login without the screen's listener.
	@Test
	public void needLoginReplyToastsWithoutListener() throws Exception {
		// Binding port 0 lets the OS pick a free port. The handler answers every path with the
		// JSON string "-1" after waiting on gate.
		HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		hs.createContext("/", ex -> {
			try {
				// Blocks on whichever latch gate holds when the request arrives, so only requests
				// sent after the one-count latch is swapped in are held back.
				gate.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			byte[] b = "\"-1\"".getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		hs.start();
		try {
			configure(app(), hs.getAddress().getPort());
			MainActivity m = start();
			// Startup requests also get the -1 reply and raise two toasts. Waiting for both keeps
			// them apart from the login's toast, because logInWith resets the count.
			waitFor(() -> ShadowToast.shownToastCount() == 2);
			gate = new CountDownLatch(1);
			logInWith(m);
			// The dialog is checked while the handler is still blocked; otherwise the reply could
			// close it before the test sees it.
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			assertEquals("获取数据中", ((TextView) d.findViewById(R.id.txvMsg)).getText().toString());
			gate.countDown();
			waitFor(() -> !d.isShowing());
			// Exactly one toast follows the reset, the re-login message, and the login screen's
			// own failure toast does not appear.
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		} finally {
			// Counting down again in finally releases a blocked handler if an assertion failed, so
			// stop(0) does not leave the exchange waiting.
			gate.countDown();
			hs.stop(0);
		}
	}

	// An unreachable server still calls the screen's listener, then toasts the failure.
	@Test
	public void unreachableServerToastsAndCallsListener() throws Exception {
		int port;
		// Opening and closing a ServerSocket on port 0 yields a local port with nothing listening,
		// so the app's connections are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		configure(app(), port);
		MainActivity m = start();
		// Startup requests fail and raise two toasts, the last being the server-failure message.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("请求服务器失败！", ShadowToast.getTextOfLatestToast());
		logInWith(m);
		// After the reset in logInWith there are again two toasts: the listener's
		// wrong-credentials message, and then the failure message last. This shows the listener
		// runs before the failure toast.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast("账号密码错误或未注册！"));
		assertEquals("请求服务器失败！", ShadowToast.getTextOfLatestToast());
	}

	// Each menu fragment's and a screen's page name reach Umeng's page record; destroy ends cleanly.
	@Test
	public void pageAnalyticsThroughLifecycles() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// The booking list's page is the one open at launch. Each step checks that the new page
		// opened and the previous one closed.
		String last = "[菜单]预约列表";
		for (Object[] page : new Object[][] { { R.id.tvPage_Main, "[菜单]时尚" }, { R.id.tvPage_HotHair, "[菜单]精选发型列表" },
				{ R.id.tvPage_About, "[菜单]关于" }, { R.id.imvLogo, "[菜单]登陆" }, { R.id.tvPage_Subscribe, "[菜单]预约列表" } }) {
			click(c.get(), (Integer) page[0]);
			assertTrue(openPages().containsKey(page[1]));
			assertFalse(openPages().containsKey(last));
			last = (String) page[1];
		}
		// A separate activity's page name is recorded too, and is removed once that activity is
		// destroyed.
		ActivityController<FindPwdActivity> f = Robolectric.buildActivity(FindPwdActivity.class).setup();
		assertTrue(openPages().containsKey("找回密码"));
		f.pause().stop().destroy();
		assertFalse(openPages().containsKey("找回密码"));
		c.pause().stop().destroy();
		// Destroying the main activity after all the fragment switches completes.
		assertTrue(c.get().isDestroyed());
	}

	/** The pages that Umeng's page tracker has started and not yet ended. */
	private static Map<String, Long> openPages() {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(MobclickAgent.getAgent(), "d"), "a");
	}

	// First back warns and arms the 2 s rule, a later one warns again; an open menu eats any key.
	@Test
	public void backKeyWarnsAndMenuClosesOnKey() {
		MainActivity m = start();
		// The before timestamp and the later clock read bracket the stored exitTime, which shows
		// the first back press recorded the current time.
		long before = System.currentTimeMillis();
		assertTrue(key(m, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出剪约", ShadowToast.getTextOfLatestToast());
		long armed = ReflectionHelpers.getField(m, "exitTime");
		assertTrue(armed >= before && armed <= System.currentTimeMillis());
		assertFalse(m.isFinishing());

		// Moving exitTime 2001 ms into the past puts the next press outside the 2000 ms window.
		// The activity then warns again instead of finishing, as the second toast and the false
		// isFinishing confirm.
		ReflectionHelpers.setField(m, "exitTime", System.currentTimeMillis() - 2001);
		assertTrue(key(m, KeyEvent.KEYCODE_BACK));
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(m.isFinishing());

		// With the menu open, even a volume key is consumed to close it. No toast is shown, so the
		// count stays at 2.
		m.getSlidingMenu().showMenu();
		assertTrue(key(m, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(m.getSlidingMenu().isMenuShowing());
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
