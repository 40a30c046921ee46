/*
 * Tests the coupon screen reached from step two: listing, code redemption, choosing a coupon,
 * returning it, and the mark shown when the screen is reopened. chosen reads a row's choose-mark
 * visibility. Reloads through GetPreList, after editing the server's coupons, show how the mark
 * follows the chosen offer.
 */
package com.aldezo.boboservice.ui;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.PreInfo;

public class CouponTest extends BookingBase {
	/** Lists the user's coupons, redeems a code once, marks and returns one; reopening marks it again. */
	@Test
	public void redeemSelectReturn() throws Exception {
		doOrderTwoActivity two = stepTwo(2);
		PreferentialActivity p = coupons(two, 1);
		ListView lv = list(p, R.id.listView);
		View r = rows(lv).getView(0, null, lv);
		assertEquals("￥5 注册礼券 截止：2030-12-31", text(r, R.id.preMoney) + " " + text(r, R.id.preName) + " " + text(r, R.id.preTime));
		// A blank code is rejected, NEW10 succeeds once and adds a row, and a repeat is refused
		// without adding a row.
		redeem(p, "  ", "您输入的验证码错误，请重新输入");
		redeem(p, "NEW10", "兑换成功");
		waitFor(() -> rows(lv).getCount() == 2);
		redeem(p, "NEW10", "兑换码已使用");
		assertEquals(2, rows(lv).getCount());
		// Position 2 is row 1 behind the header.
		lv.performItemClick(null, 2, 1);
		assertEquals(View.VISIBLE, chosen(lv, 1));
		// A reload follows the chosen offer to its new row when another offer is gone.
		JSONObject first = ((JSONArray) OrdersTest.field("coupons")).getJSONObject(0).put("status", "1");
		p.GetPreList();
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals(View.VISIBLE, chosen(lv, 0));
		first.put("status", "0");
		p.GetPreList();
		waitFor(() -> rows(lv).getCount() == 2);
		lv.performItemClick(null, 2, 1);
		// Clicking row 1 at this point leaves it unmarked.
		assertEquals(View.GONE, chosen(lv, 1));
		pick(two, p, 1);
		// The 10.0 offer lowers 58.00 to 48.00.
		assertEquals("优惠金额：10.0/48.00", text(two, R.id.markPre) + "/" + text(two, R.id.tvMoney));
		p = coupons(two, 2);
		// The coupon request carries the current choice as its info extra, which is how the
		// reopened screen marks row 1.
		assertEquals("新客优惠券", ((PreInfo) couponReq.getSerializableExtra("info")).name);
		ListView lv2 = list(p, R.id.listView);
		assertEquals(View.GONE + "/" + View.VISIBLE, chosen(lv2, 0) + "/" + chosen(lv2, 1));
	}

	static int chosen(ListView lv, int row) {
		return rows(lv).getView(row, null, lv).findViewById(R.id.choose).getVisibility();
	}

}
