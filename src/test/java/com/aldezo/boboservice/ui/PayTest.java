/*
 * Pays for a booking at step two through BookingBase's helpers and checks the WXPayEntryActivity
 * result screen and the server's order list. The Alipay answer is set through
 * PayTask.sResultStatus: "9000" for paid, "6001" otherwise. result() checks the intent that leads
 * to the result screen before starting it.
 */
package com.aldezo.boboservice.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import org.json.JSONObject;
import org.junit.Test;

import com.alipay.sdk.app.PayTask;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.ui.Fragment.MyOrderFragment;
import com.aldezo.boboservice.wxapi.WXPayEntryActivity;

public class PayTest extends BookingBase {
	/** Alipay answers unpaid, the result screen shows failure, and its buttons open my orders and home. */
	@Test
	public void alipayUnpaidResultScreen() throws Exception {
		// PayResult 1 with the failure title is the unpaid answer.
		WXPayEntryActivity w = result(payAli(stepTwo(3)), 1, "支付失败");
		assertEquals(View.VISIBLE, w.findViewById(R.id.orderPayFail).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.orderPayOk).getVisibility());
		click(w, R.id.lookOrder);
		Intent look = next(w);
		assertEquals(MainActivity.class.getName(), look.getComponent().getClassName());
		assertTrue(look.getBooleanExtra("goOrder", false));
		// Delivering the goOrder intent to the running MainActivity switches its content frame to
		// my orders.
		mainCtl.newIntent(look);
		waitFor(() -> mainCtl.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyOrderFragment);
		click(w, R.id.goHome);
		Intent home = next(w);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertFalse(home.hasExtra("goOrder"));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/** A pay type is needed, WeChat is refused (not installed), Alipay paid shows success, a coupon above the price makes a free order. */
	@Test
	public void payRules() throws Exception {
		doOrderTwoActivity two = stepTwo(2);
		int n = orders().length();
		click(two, R.id.btnOrder);
		assertEquals("请选择支付类型！", toast());
		((RadioButton) two.findViewById(R.id.rbWx)).setChecked(true);
		click(two, R.id.btnOrder);
		assertEquals("未安装微信客户端，无法使用微信支付功能！", toast());
		// A refused WeChat payment creates no order.
		assertEquals(n, orders().length());
		PayTask.sResultStatus = "9000";
		try {
			result(payAli(two), 0, "支付成功");
		} finally {
			// Restored in finally, so later payments get the unpaid answer even if this one fails.
			PayTask.sResultStatus = "6001";
		}
		two = stepTwo(2);
		PreferentialActivity p = coupons(two, 1);
		redeem(p, "FREE200", "兑换成功");
		waitFor(() -> rows(list(p, R.id.listView)).getCount() == 2);
		pick(two, p, 1);
		assertEquals("0.00", text(two, R.id.tvMoney));
		result(order(two), 0, "支付成功");
		// The Alipay order took index n, so the free order is at n + 1, with money 0.0 and status
		// 2, the status OrdersTest labels as paid and awaiting confirmation.
		JSONObject o = orders().getJSONObject(n + 1);
		assertEquals("0.0/2", o.get("money") + "/" + o.get("orderstatus"));
	}

	static WXPayEntryActivity result(Intent i, int status, String title) {
		// Both extras are joined into "1/status" so one assert checks pay type 1 and the result
		// together.
		assertEquals(1 + "/" + status, i.getIntExtra("PayType", -1) + "/" + i.getIntExtra("PayResult", -1));
		WXPayEntryActivity w = start(WXPayEntryActivity.class, i);
		assertEquals(title, text(w, R.id.txvTitle));
		return w;
	}
}
