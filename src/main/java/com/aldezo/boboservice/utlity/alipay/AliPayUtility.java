package com.aldezo.boboservice.utlity.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.aldezo.boboservice.utlity.BoboPayUtility;

/**
 * Pays an order through Alipay. The PayTask runs off the main thread, and the result comes back
 * on the main thread with WXPayEntryActivity's codes: 0 paid, 1 failed, 2 waiting for
 * confirmation.
 */
public class AliPayUtility {
	// 商户PID和收款账号
	public static final String PARTNER = "2088000000000000";
	public static final String SELLER = "pay@example.com";

	Activity mActivity;

	public AliPayUtility(Activity activity) {
		mActivity = activity;
	}

	/**
	 * price is in yuan, e.g. "12.5".
	 */
	public void Pay(String orid, String subject, String body, String price,
			final BoboPayUtility.OnAliPayListener listener) {
		final String orderInfo = "partner=\"" + PARTNER + "\"&seller_id=\"" + SELLER
				+ "\"&out_trade_no=\"" + orid + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread() {
			public void run() {
				final int status = ParseStatus(new PayTask(mActivity).pay(orderInfo, true));
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						listener.OnAliPayResult(status);
					}
				});
			}
		}.start();
	}

	// resultStatus 9000 is paid, 8000 is waiting for confirmation, anything else failed.
	static int ParseStatus(String result) {
		int i = result == null ? -1 : result.indexOf("resultStatus={");
		String status = i < 0 ? "" : result.substring(i + 14, result.indexOf('}', i));
		if (status.equals("9000"))
			return 0;
		if (status.equals("8000"))
			return 2;
		return 1;
	}
}
