// Stand-in for the Alipay SDK's PayTask. Billing stand-in: every payment answers unpaid
// (resultStatus 6001, cancelled by the user); only a test may set sResultStatus to "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** The resultStatus every pay() answers. Tests alone change it. */
	public static String sResultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** Blocking; call it off the main thread. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={" + sResultStatus + "};memo={};result={"
				+ ("9000".equals(sResultStatus) ? orderInfo + "&success=\"true\"" : "") + "}";
	}
}
