/*
 * Tests the booking flow's two steps against the local test server. Step one builds an OrderInfo
 * from the chosen day, time, address and head count, and refuses bad input in a fixed order. Step
 * two shows the order, takes stylist and coupon results back from their screens, and places the
 * order. Both tests build on stepOne and stepTwo in BookingBase. The chooser helper stores
 * chooserReq so the stylist screen's result can be routed back to step two.
 */
package com.aldezo.boboservice.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.OrderInfo;
import com.aldezo.boboservice.data.TimeInfo;

public class BookingTest extends BookingBase {
	/** Days with weekdays, half-hour wheel, geocoded address, head count → step 2 with price × count. */
	@Test
	public void stepOneBuildsOrder() throws Exception {
		doOrderOneActivity one = stepOne(4);
		assertEquals(View.VISIBLE, one.findViewById(R.id.LhairNum).getVisibility());
		assertEquals("13800000001", text(one, R.id.phoneNum));
		// Each of the six buttons shows month, day and a weekday character, starting from
		// tomorrow, and is tagged with the ISO date. getValue is 1 for Monday, so subtracting one
		// indexes the weekday string.
		for (int i = 0; i < 6; i++) {
			LocalDate d = LocalDate.now().plusDays(i + 1);
			assertEquals(String.format("%02d月%02d\n周%s", d.getMonthValue(), d.getDayOfMonth(),
					"一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1)), one.rbDayButtons[i].getText().toString());
			assertEquals(d.toString(), one.rbDayButtons[i].getTag());
		}
		// The year comes from the server's date, not the device clock.
		List<TimeInfo> days = ReflectionHelpers.getField(one, "timeList");
		// Editing the loaded list and redrawing shows that the tag comes from the server's date
		// field.
		days.get(0).obDate = "2031-01-01";
		one.SetDaysSelector();
		assertEquals("2031-01-01", one.rbDayButtons[0].getTag());
		one.rbDayButtons[2].performClick();
		String times = "";
		// The expected slots run every half hour from 09:00 to 20:30, and 21:00 is appended after
		// them, 25 entries in all.
		for (int h = 9; h < 21; h++)
			times += String.format("%02d:00,%02d:30,", h, h);
		com.aldezo.boboservice.widget.TimeSelectDialog t = pickTime(one, 3);
		assertEquals("我们的上门服务时间为09:00--21:00", text(t.getWindow().getDecorView(), R.id.textView7));
		assertEquals(times + "21:00", String.join(",", t.Hours));
		// Wheel item 3 is the fourth slot: 09:00, 09:30, 10:00, 10:30.
		assertEquals("10:30", text(one, R.id.txvSelTime));
		address(one, IN, "");
		assertEquals(IN, text(one, R.id.etAddress));
		// One tap raises the count from the minimum of 5 to 6.
		click(one, R.id.addNum);
		click(one, R.id.btnOk);
		Intent i = next(one);
		assertEquals(doOrderTwoActivity.class.getName(), i.getComponent().getClassName());
		OrderInfo o = (OrderInfo) i.getSerializableExtra("OrderInfo");
		assertTrue(i.getBooleanExtra("one", false));
		// rbDayButtons[2] is three days ahead, and the picked 10:30 is joined to the date with a
		// space.
		assertEquals(LocalDate.now().plusDays(3) + " 10:30", o.bdate);
		// The fields are joined into one string so a mismatch shows all of them at once. 180.0 is
		// six people at 30.0 each for row 4's style.
		assertEquals("180.0/6/31.2304/121.4737/1001/4", o.omoney + "/" + o.num + "/" + o.lat + "/" + o.lon + "/" + o.cuid + "/" + o.mHairProduct.id);
	}

	/** Step 1 refuses each missing field in turn, a count under 5, and an address out of the area or not found. */
	@Test
	public void stepOneRules() throws Exception {
		doOrderOneActivity one = stepOne(4);
		click(one, R.id.btnOk);
		assertEquals("请选择服务日期！", toast());
		click(one, R.id.imvSelTime);
		assertEquals("请先选择预约日期！", toast());
		one.rbDayButtons[0].performClick();
		one.rbDayButtons[1].performClick();
		// Checking a second day unchecks the first, so the day buttons behave as one group.
		assertFalse(one.rbDayButtons[0].isChecked());
		click(one, R.id.btnOk);
		assertEquals("请选择服务时间！", toast());
		pickTime(one, 0);
		click(one, R.id.btnOk);
		assertEquals("请输入服务地址！", toast());
		// Each rejected address leaves the location screen open and shows its own toast.
		assertFalse(address(one, "  ", "请输入服务地址！").isFinishing());
		assertFalse(address(one, "北京市某路1号", "找不到该地址，请输入详细地址").isFinishing());
		assertFalse(address(one, "杭州市西湖区龙井路1号", "不在服务区域").isFinishing());
		address(one, IN, "");
		// Changing the day clears the chosen time, so ordering asks for a time again.
		one.rbDayButtons[2].performClick();
		click(one, R.id.btnOk);
		assertEquals("请选择服务时间！", toast());
		pickTime(one, 0);
		EditText phone = (EditText) one.findViewById(R.id.phoneNum), num = (EditText) one.findViewById(R.id.Num);
		phone.setText("");
		click(one, R.id.btnOk);
		assertEquals("请输入联系人手机号！", toast());
		phone.setText("13900000009");
		// At the minimum of 5, the minus button refuses with a toast.
		click(one, R.id.reduceNum);
		assertEquals("最少5人！", toast());
		num.setText("4");
		click(one, R.id.btnOk);
		assertEquals("请重新输入剪发人数不能少于5", toast());
		num.setText("");
		click(one, R.id.btnOk);
		assertEquals("请输入剪发人数", toast());
		ShadowToast.reset();
		click(one, R.id.addNum);
		click(one, R.id.reduceNum);
		// With an empty count, plus and then minus leave the field empty and end with the
		// missing-count toast.
		assertEquals("/请输入剪发人数", num.getText() + "/" + toast());
		num.setText("999");
		click(one, R.id.addNum);
		// 999 is the ceiling: plus keeps the value and toasts.
		assertEquals("999/最多999人！", num.getText() + "/" + toast());
		// None of the refused attempts started step two.
		assertNull(next(one));
	}

	/** Step 2 shows the order, takes a stylist and a coupon back, and places it on the stand-in. */
	@Test
	public void stepTwoPlacesOrder() throws Exception {
		doOrderTwoActivity two = stepTwo(2);
		// Step two echoes the step-one date at 09:00, the address, the phone and row 2's price of
		// 58.00 for the default single person.
		assertEquals(LocalDate.now().plusDays(1) + " 09:00/" + IN + "/13800000001/58.00", text(two, R.id.tvTime) + "/"
				+ text(two, R.id.tv_address) + "/" + text(two, R.id.tvPhoneNum) + "/" + text(two, R.id.tvMoney));
		ChooseHairActivity ch = chooser(two);
		click(ch, R.id.reservation_two);
		back(two, chooserReq, ch);
		assertEquals("由”剪约“指定发型师", text(two, R.id.markHair));
		ch = chooser(two);
		ListView lv = ch.mHairlv.getRefreshableView();
		// Row 2's button reads as fully booked, and clicking it keeps the chooser open. Row 0's
		// button is free, and clicking it returns that stylist.
		Button full = (Button) rows(lv).getView(2, null, lv).findViewById(R.id.reservation);
		assertEquals("已约满", full.getText().toString());
		full.performClick();
		assertFalse(ch.isFinishing());
		Button free = (Button) rows(lv).getView(0, null, lv).findViewById(R.id.reservation);
		assertEquals("预约", free.getText().toString());
		free.performClick();
		back(two, chooserReq, ch);
		assertEquals("指定：阿伦", text(two, R.id.markHair));
		pick(two, coupons(two, 1), 0);
		// The 5.0 coupon lowers 58.00 to 53.00.
		assertEquals("优惠金额：5.0/53.00", text(two, R.id.markPre) + "/" + text(two, R.id.tvMoney));
		((RadioButton) two.findViewById(R.id.rbWx)).setChecked(true);
		click(two, R.id.btnOrder);
		// Choosing the other payment method without its client installed only shows a toast.
		assertEquals("未安装微信客户端，无法使用微信支付功能！", toast());
		PreferentialActivity p = coupons(two, 1);
		// Committing without picking a row keeps the earlier coupon and total.
		click(p, R.id.commit);
		back(two, couponReq, p);
		assertEquals("优惠金额：5.0/53.00", text(two, R.id.markPre) + "/" + text(two, R.id.tvMoney));
		((EditText) two.findViewById(R.id.hairRemark)).setText("请按门铃");
		int n = orders().length();
		Intent pay = payAli(two);
		assertEquals(n + 1, orders().length());
		JSONObject o = orders().getJSONObject(n);
		// The new server record holds user 1001, stylist 2001, coupon 8001, the discounted 53.0,
		// pay kind 1 from the first radio button, one person, ohid 2, the remark and the address.
		assertEquals("1001/2001/8001/53.0/1/1/2/请按门铃/" + IN, o.get("cuid") + "/" + o.get("huid") + "/" + o.get("coupon") + "/"
				+ o.get("money") + "/" + o.get("paykind") + "/" + o.get("num") + "/" + o.get("ohid") + "/" + o.get("remarks") + "/" + o.get("address"));
		assertEquals("com.aldezo.boboservice.wxapi.WXPayEntryActivity", pay.getComponent().getClassName());
	}

	Intent chooserReq;

	ChooseHairActivity chooser(doOrderTwoActivity two) {
		click(two, R.id.chooseHair);
		ChooseHairActivity ch = start(ChooseHairActivity.class, chooserReq = next(two));
		// The test server returns three stylist rows, and the chooser is handed back only once all
		// three are listed.
		waitFor(() -> rows(ch.mHairlv.getRefreshableView()).getCount() == 3);
		return ch;
	}
}
