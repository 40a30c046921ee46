/*
 * Exercises the order screens end to end against the ApiServer. Orders are created through
 * DataHelper and moved to a status, then the my-orders list of MainActivity is opened and paged
 * with synthesized drag gestures. OrderDetailActivity, OrderCommentActivity, HairAddOrderActivity
 * and doOrderTwoActivity are started from the intents each screen fires. Every asynchronous step
 * is awaited with waitFor, and results are checked on screen and in the server's private "orders",
 * "comments" and "files" state read by reflection. startMain logs in before building MainActivity,
 * so each test starts signed in.
 */
package com.aldezo.boboservice.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldezo.boboservice.AppTestBase;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.OrderHairInfo;
import com.aldezo.boboservice.data.OrderInfo;
import com.aldezo.boboservice.utlity.AsynHelper.AsynRequestParam;
import com.aldezo.boboservice.utlity.AsynHelper.OnResultListener;
import com.aldezo.boboservice.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

public class OrdersTest extends BookingBase {
	MainActivity main;

	@Before
	public void startMain() throws Exception {
		logIn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// Menu → my orders → unpaid order's detail → pay needs a type, pays by Alipay → cancel after confirm.
	@Test
	public void myOrdersDetailPayCancel() throws Exception {
		String oid = newOrder(1);
		ListView list = openOrders();
		// Position 0 is a header row of the pull-to-refresh list, so position 1 is the newest
		// order, the one just made.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("待支付", text(row, R.id.txvStatus));
		// The click starts OrderDetailActivity, which start() takes from the activity's started
		// intents and checks by class.
		list.performItemClick(row, 1, 1);
		OrderDetailActivity d = start(main, OrderDetailActivity.class);
		waitFor(() -> d.oInfo != null);
		assertEquals(oid, d.oInfo.oid);
		assertTrue(d.orderNum.getText().toString().matches("订单号：\\d{14}\\d+"));
		assertTrue(d.orderTime.getText().toString().startsWith("下单时间：20"));
		// The booking time "2030-01-02 10:00" given in newOrder comes back with seconds added.
		assertEquals("上门服务时间：2030-01-02 10:00:00", d.txvServiceTime.getText().toString());
		assertEquals("时尚短发 ￥58.00 应付金额：￥58.00 阿伦 订单未支付", d.txvHairName.getText() + " " + d.txvHairPrice.getText()
				+ " " + d.txvPrice.getText() + " " + d.txvhName.getText() + " " + d.txvOrderStatus.getText());
		d.btnPay.performClick();
		assertEquals("请选择支付类型！", ShadowToast.getTextOfLatestToast());
		((RadioButton) d.rgPayType.getChildAt(0)).setChecked(true);
		d.btnPay.performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent paid = shadowOf(d).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), paid.getComponent().getClassName());
		// PayResult 1 is the value PayTest pairs with the failure title, so this Alipay answer is
		// not a successful payment.
		assertEquals(1, paid.getIntExtra("PayResult", -1));
		d.btnCancelOrder.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		// Idling the main looper runs anything the negative button posted, so the unchanged status
		// shows nothing was cancelled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("订单未支付", d.txvOrderStatus.getText().toString());
		d.btnCancelOrder.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> d.txvOrderStatus.getText().toString().equals("订单已取消"));
		assertEquals(View.GONE, d.btnPay.getVisibility());
		assertEquals(View.GONE, d.btnCancelOrder.getVisibility());
		// A pull down reloads page 1 with freshly built rows, so the row now carries the cancelled
		// label.
		pull(main, false);
		assertEquals("已取消", text(list.getAdapter().getView(1, null, list), R.id.txvStatus));
	}

	// Each status's list label and colour, and the detail's text and controls (pay, cancel, comment, add).
	@Test
	public void statusLabelsColoursAndControls() throws Exception {
		// Statuses, labels, colours and detail strings are parallel arrays indexed by i.
		int[] st = { -1, 0, 1, 2, 3, 6 };
		String[] label = { "已退款", "已取消", "待支付", "已支付（等待确认）", "已支付（已派遣）", "已完成" };
		int[] colour = { Color.BLACK, 0xFFAAAAAA, 0xFFEA6F70, 0xFF98D3FD, 0xFF98D3FD, 0xFFACACAF };
		String[] detail = { "已退款 0000", "已取消 0000", "未支付 1100", "已支付（等待确认） 0000", "已支付（已派遣） 0001", "已完成 0011" };
		String[] oid = new String[st.length];
		for (int i = 0; i < st.length; i++) {
			oid[i] = newOrder(st[i]);
		}
		ListView list = openOrders();
		for (int i = 0; i < st.length; i++) {
			// The list is newest first behind one header row, so order i sits at st.length - i:
			// status -1, made first, is at position 6, and status 6, made last, is at position 1.
			View row = list.getAdapter().getView(st.length - i, null, list);
			TextView s = row.findViewById(R.id.txvStatus);
			assertEquals(label[i], s.getText().toString());
			assertEquals(colour[i], s.getCurrentTextColor());
			// The status panel's background uses the same colour as the label text.
			assertEquals(colour[i], ((ColorDrawable) row.findViewById(R.id.PanelStatus).getBackground()).getColor());
			OrderDetailActivity d = detail(oid[i]);
			// substring(2) drops the two-character prefix of the detail status; the four digits
			// give the visibility of pay, cancel, comment and add, so "1100" means only pay and
			// cancel show.
			assertEquals(detail[i], d.txvOrderStatus.getText().toString().substring(2) + " " + vis(d.btnPay)
					+ vis(d.btnCancelOrder) + vis(d.btnComment) + vis(d.btnAddOrder));
			// Only the finished order shows the add button, and it hands its own OrderInfo on
			// under "orderInfo".
			if (st[i] == 6) {
				d.btnAddOrder.performClick();
				assertEquals(oid[i], ((OrderInfo) start(d, HairAddOrderActivity.class).getIntent()
						.getSerializableExtra("orderInfo")).oid);
			}
		}
	}

	// Pages of 20: page 1 fills the list, pull up appends page 2, pull down replaces it with page 1.
	@Test
	public void pagingAppendsAndReloads() throws Exception {
		// Creates 21 orders with status 1, one more than a page, so the oldest, first, falls onto
		// page 2.
		String first = newOrder(1), last = first;
		for (int i = 0; i < 20; i++) {
			last = newOrder(1);
		}
		ListView list = openOrders();
		Adapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The wrapped adapter counts orders only, without the list's header rows.
		assertEquals(20, a.getCount());
		assertEquals(last, ((OrderInfo) a.getItem(0)).oid);
		pull(main, true);
		// More than 20 is all that is asserted for the count, and first must sit at index 20,
		// right after page 1.
		assertTrue(a.getCount() > 20);
		assertEquals(first, ((OrderInfo) a.getItem(20)).oid);
		// A failed page is asked for again by the next pull up.
		pull(main, false);
		// With the app pointed at port 1 the page request fails and the count stays 20. Back on
		// the server's port, the same page 2 arrives and first is again at index 20.
		configure(main, 1);
		pull(main, true);
		assertEquals(20, a.getCount());
		configure(main, server.port());
		pull(main, true);
		assertEquals(first, ((OrderInfo) a.getItem(20)).oid);
		// Set.add returns false on a repeat, so a page appended twice fails here.
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < a.getCount(); i++) {
			assertTrue(seen.add(((OrderInfo) a.getItem(i)).oid));
		}
		pull(main, false);
		// Pull down replaces everything with page 1 again: 20 rows, newest first.
		assertEquals(20, a.getCount());
		assertEquals(last, ((OrderInfo) a.getItem(0)).oid);
	}

	// Finished order 7001 → comment with 4 ratings, text and 2 of 3 photos uploaded → no more comment.
	@Test
	public void commentFinishedOrder() throws Exception {
		OrderDetailActivity d = detail("7001");
		d.btnComment.performClick();
		OrderCommentActivity c = start(d, OrderCommentActivity.class);
		((RadioButton) c.findViewById(R.id.rbmCommom)).setChecked(true);
		((RadioButton) c.rgService.getChildAt(2)).setChecked(true);
		c.edtComment.setText("手艺很好");
		// Slot 2 is tapped while slot 1 uploads; the stored record later shows img2 as "", so that
		// tap did not take the picture.
		photo(c, c.imvOwn_img1, "1", c.imvOwn_img2);
		photo(c, c.imvOwn_img3, "3", null);
		c.findViewById(R.id.btnPublish).performClick();
		waitFor(() -> c.isFinishing());
		assertEquals("发表评论成功!", ShadowToast.getTextOfLatestToast());
		// The new comment is the last entry of the server's comments array.
		JSONArray cs = (JSONArray) field("comments");
		JSONObject cm = cs.getJSONObject(cs.length() - 1);
		// orid and euid come from order 7001; the four numbers are the ratings stored as score,
		// hs, ss and ms.
		assertEquals("7001 2001 5 3 1 5 手艺很好", cm.get("orid") + " " + cm.get("euid") + " " + cm.get("score") + " "
				+ cm.get("hs") + " " + cm.get("ss") + " " + cm.get("ms") + " " + cm.get("content"));
		assertEquals(c.imvOwn_img1.getTag(), cm.get("img1"));
		assertEquals("", cm.get("img2"));
		assertEquals(c.imvOwn_img3.getTag(), cm.get("img3"));
		// The img3 key is also a key of the server's files map, so the picture was uploaded, not
		// just tagged.
		assertTrue(((java.util.Map<?, ?>) field("files")).containsKey(cm.get("img3")));
		assertEquals(View.GONE, detail("7001").btnComment.getVisibility());
		OrderCommentActivity again = start(d, OrderCommentActivity.class,
				new Intent().putExtra("oid", "7001").putExtra("euid", "2001"));
		again.findViewById(R.id.btnPublish).performClick();
		// The server refuses a second comment on 7001, so publishing shows the failure toast and
		// the screen stays open.
		waitFor(() -> "发表评论失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	// Dispatched order 7002 → add → kind 1 goes straight to step 2; kind 4 asks 5–999 heads → supplement.
	@Test
	public void supplementDispatchedOrder() throws Exception {
		OrderDetailActivity d = detail("7002");
		d.btnAddOrder.performClick();
		HairAddOrderActivity h = start(d, HairAddOrderActivity.class);
		waitFor(() -> h.AddHairLv.getAdapter().getCount() == 3);
		h.AddHairLv.performItemClick(null, 0, 0);
		OrderInfo o = (OrderInfo) shadowOf(h).getNextStartedActivity().getSerializableExtra("OrderInfo");
		// Product 0 skips the head count: the OrderInfo handed straight on carries product 2,
		// money 58.0 and an empty orid, which is the trailing space in the expected string.
		assertEquals("2 58.0 ", o.mHairProduct.id + " " + o.omoney + " " + o.orid);
		h.AddHairLv.performItemClick(null, 2, 2);
		// Product 2 opens a head-count dialog instead.
		Dialog n = ShadowDialog.getLatestDialog();
		TextView num = n.findViewById(R.id.CNum);
		assertEquals("5", num.getText().toString());
		// The count starts at 5, the minimum, so minus is refused with a toast.
		click(n, R.id.CreduceNum, "最少5人！");
		click(n, R.id.CaddNum, null);
		assertEquals("6", num.getText().toString());
		// Each button reads the typed text; at 999, the maximum, plus is refused.
		num.setText("999");
		click(n, R.id.CaddNum, "最多999人！");
		num.setText("");
		// An empty count is refused by confirm, minus and plus alike.
		click(n, R.id.biaoqing, "请输入剪发人数");
		click(n, R.id.CreduceNum, "请输入剪发人数");
		click(n, R.id.CaddNum, "请输入剪发人数");
		num.setText("4");
		click(n, R.id.biaoqing, "请重新输入剪发人数不能少于5");
		num.setText("8");
		// Cancel closes the dialog and puts the count back to 5, discarding the typed 8.
		click(n, R.id.coment_cenal, null);
		assertFalse(n.isShowing());
		assertEquals("5", num.getText().toString());
		num.setText("7");
		click(n, R.id.biaoqing, null);
		doOrderTwoActivity two = start(h, doOrderTwoActivity.class);
		// Seven heads give 210.00, so each head costs 30.00 here.
		assertEquals("210.00", two.txvMoney.getText().toString());
		// Picking coupon 0 takes 5.00 off; picking it a second time unselects it and restores the
		// full price.
		pick(two, coupons(two, 1), 0);
		assertEquals("205.00", two.txvMoney.getText().toString());
		pick(two, coupons(two, 1), 0);
		assertEquals("没有使用优惠劵 210.00", two.markPre.getText() + " " + two.txvMoney.getText());
		two.findViewById(R.id.btnOrder).performClick();
		assertEquals("请选择支付类型！", ShadowToast.getTextOfLatestToast());
		((RadioButton) two.rgPayType.getChildAt(0)).setChecked(true);
		two.findViewById(R.id.btnOrder).performClick();
		waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);
		JSONArray os = (JSONArray) field("orders");
		JSONObject sup = os.getJSONObject(os.length() - 1);
		// The new order is the server's last: parent 7002, product 4, kind 4, money 210.0 for 7
		// heads, status 1, and an empty coupon because the coupon was unselected.
		assertEquals("7002 4 4 210.0 1 7 ", sup.get("parent") + " " + sup.get("ohid") + " " + sup.get("kind") + " "
				+ sup.get("money") + " " + sup.get("orderstatus") + " " + sup.get("num") + " " + sup.get("coupon"));
	}

	/**
	 * Creates an order for user 1001 through DataHelper and returns its oid. The server starts it
	 * at status 1, so only other statuses need a ChangeOrderStatus call, which must answer mStatus
	 * 1.
	 */
	String newOrder(int status) {
		OrderInfo o = new OrderInfo();
		o.address = "上海市黄浦区人民大道200号";
		o.bdate = "2030-01-02 10:00";
		o.cell = "13800000001";
		o.cuid = "1001";
		o.coupon = "";
		o.kind = 1;
		o.omoney = 58;
		o.huid = "2001";
		o.pkind = 1;
		o.remarks = "";
		o.num = 1;
		o.mHairProduct = new OrderHairInfo();
		o.mHairProduct.id = 2;
		String oid = ((OrderInfo) call(l -> DataHelper.Instance(main).doNewOrder(true, o, l)).GetData()).oid;
		if (status != 1) {
			assertEquals(1, call(l -> DataHelper.Instance(main).ChangeOrderStatus(oid, status, l)).mStatus);
		}
		return oid;
	}

	static AsynRequestParam call(Consumer<OnResultListener> request) {
		// A one-element array lets the lambda store the reply, and waitFor polls until the
		// callback has run.
		AsynRequestParam[] r = { null };
		request.accept(p -> r[0] = p);
		waitFor(() -> r[0] != null);
		return r[0];
	}

	ListView openOrders() {
		main.findViewById(R.id.tvPage_HotMyOrder).performClick();
		waitFor(() -> main.findViewById(R.id.lvOrder) != null);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lvOrder)).getRefreshableView();
		// This count is taken on the list's wrapping adapter, so it includes non-order rows; the
		// wait ends once orders have arrived.
		waitFor(() -> list.getAdapter().getCount() > 2);
		return list;
	}

	/**
	 * Builds the detail screen straight from an oid extra, bypassing the list, and waits until the
	 * order has loaded into oInfo.
	 */
	OrderDetailActivity detail(String oid) {
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(main, OrderDetailActivity.class).putExtra("oid", oid)).setup().get();
		waitFor(() -> d.oInfo != null);
		return d;
	}

	static <T extends Activity> T start(Activity from, Class<T> c) {
		return start(from, c, null);
	}

	static <T extends Activity> T start(Activity from, Class<T> c, Intent in) {
		// With no intent given, the next intent started from `from` is used and must name c, so an
		// unexpected screen fails here; a given intent is retargeted with setClass.
		Intent i = in != null ? in.setClass(from, c) : shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	// Pulls the order list down (reload) or, scrolled to its end, up (next page) with a real drag.
	static void pull(MainActivity main, boolean up) {
		PullToRefreshListView p = (PullToRefreshListView) main.findViewById(R.id.lvOrder);
		ListView list = p.getRefreshableView();
		// count - 2 selects the last order row, so the list is at its end for a pull up; 0 puts it
		// at the top for a pull down.
		list.setSelection(up ? list.getCount() - 2 : 0);
		// Idling lets the selection take effect before the drag starts.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float y = 400;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, y, 0));
		// Ten moves of 40 px, one every 20 ms, make a 400 px drag from y 400 up to 0 or down to
		// 800.
		for (int i = 1; i <= 10; i++) {
			y += up ? -40 : 40;
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 240, y, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 240, y, 0));
		// The drag must have started a refresh; otherwise the wait below would end at once.
		assertTrue(p.isRefreshing());
		waitFor(() -> {
			// Each poll advances the main looper 50 ms so the refresh and its request callbacks
			// can finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return !p.isRefreshing();
		});
	}

	// Picks a picture for the slot; another slot tapped while it uploads must not take it.
	void photo(OrderCommentActivity c, View slot, String name, View tappedMeanwhile) throws Exception {
		slot.performClick();
		ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.buttonGroup);
		// Menu entry 1 is the album choice, answered below with a picture uri.
		menu.getChildAt(1).performClick();
		Intent pick = shadowOf(c).getNextStartedActivity();
		Uri uri = Uri.parse("content://media/external/images/media/" + name);
		// The content resolver is given real PNG bytes for that uri so the activity can read and
		// upload the picture.
		shadowOf(c.getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(ApiServer.class.getResourceAsStream("/apistub/img/style2.png").readAllBytes()));
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		if (tappedMeanwhile != null)
			tappedMeanwhile.performClick();
		// The slot's tag is set once the upload returns its key.
		waitFor(() -> slot.getTag() != null);
	}

	static void click(Dialog d, int id, String toast) {
		// Resetting first means a null expectation checks that this click showed no toast at all.
		ShadowToast.reset();
		d.findViewById(id).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	static String vis(View v) {
		return v.getVisibility() == View.VISIBLE ? "1" : "0";
	}

	static Object field(String name) throws Exception {
		// Reads a private field of the ApiServer instance by reflection, giving the server's live
		// state.
		Field f = ApiServer.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(server);
	}
}
