package com.aldezo.boboservice.utlity.wexinPay;

import android.app.Activity;
import android.content.Context;

import com.aldezo.boboservice.utlity.BoboPayUtility;
import com.aldezo.boboservice.utlity.BoboUtility;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Pays an order through the WeChat app. WeChat's answer arrives at WXPayEntryActivity.
 */
public class WeixinPayUtility {
	public static final String APP_ID = "wx0000000000000000";
	public static final String PARTNER_ID = "1200000000";

	static IWXAPI mApi;

	/**
	 * The app's IWXAPI, created and registered on the first call.
	 */
	public static IWXAPI getWxApi(Context context) {
		if (mApi == null) {
			mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
			mApi.registerApp(APP_ID);
		}
		return mApi;
	}

	Activity mActivity;

	public WeixinPayUtility(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Reports 3 while the request is prepared, then 1 with a message when WeChat is missing or
	 * the request cannot be sent, else 0. The order number serves as the prepay id; body and
	 * totalFeeFen belong to the server-side order.
	 */
	public void Pay(String orid, String body, String totalFeeFen,
			BoboPayUtility.OnWxPayProgressListener listener) {
		listener.OnWxPayProgress(3, "");
		IWXAPI api = getWxApi(mActivity);
		if (!api.isWXAppInstalled()) {
			listener.OnWxPayProgress(1, "未安装微信");
			return;
		}
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = orid;
		req.nonceStr = BoboUtility.getRandomNumber(16);
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		if (api.sendReq(req))
			listener.OnWxPayProgress(0, "");
		else
			listener.OnWxPayProgress(1, "发起微信支付失败");
	}
}
