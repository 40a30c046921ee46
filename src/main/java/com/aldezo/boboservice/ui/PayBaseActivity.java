/*
 * Base activity for screens that pay for an order. doOrder first makes sure the server holds an
 * order with the chosen payment kind, either by updating an existing one or by creating a new one.
 * Only after that succeeds does it call doPay. doPay then starts Alipay or WeChat Pay, or skips
 * both when nothing is owed. Results come back through WXPayEntryActivity or toasts.
 */
package com.aldezo.boboservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.OrderInfo;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.utlity.BoboPayUtility;
import com.aldezo.boboservice.utlity.alipay.AliPayUtility;
import com.aldezo.boboservice.utlity.wexinPay.WeixinPayUtility;
import com.aldezo.boboservice.widget.ProgressDialog;
import com.aldezo.boboservice.wxapi.WXPayEntryActivity;

public class PayBaseActivity extends BaseActivity {
	/**
	 * Payment kinds stored in OrderInfo.pkind and sent to the server; doPay treats any value other
	 * than PAY_ALIPAY as WeChat Pay.
	 */
	public static final int PAY_ALIPAY = 1;
	public static final int PAY_WEIXIN = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * A non-empty orid marks an order that already exists, so only its pay type is updated.
	 * Otherwise a new order is created, and the returned oid and orid are copied into the caller's
	 * oInfo before paying. Later calls with the same object then take the update path.
	 */
	void doOrder(boolean one, final OrderInfo oInfo, int pType) {

		if (oInfo.orid != null && oInfo.orid.length() > 0) {
			oInfo.pkind = pType;
			DataHelper.Instance(this).upDateOrderPayType(oInfo.oid,
					oInfo.pkind, new AsynHelper.OnResultListener() {

						@Override
						public void OnResult(AsynHelper.AsynRequestParam mParam) {
							if (mParam.mStatus > 0) {
								doPay(oInfo);

							} else {
								Toast.makeText(GetThis(), "修改订单支付状态失败！",
										Toast.LENGTH_SHORT).show();

							}
						}
					});
		} else {
			oInfo.pkind = pType;
			DataHelper.Instance(GetThis()).doNewOrder(one, oInfo,
					new AsynHelper.OnResultListener() {

						@Override
						public void OnResult(AsynHelper.AsynRequestParam mParam) {
							if (mParam.mStatus > 0) {
								OrderInfo info = (OrderInfo) mParam.GetData();
								oInfo.oid = info.oid;
								oInfo.orid = info.orid;
								doPay(oInfo);
							} else
								Toast.makeText(GetThis(), "提交订单失败，请稍后再试！",
										Toast.LENGTH_SHORT).show();

						}
					});
		}
	}

	/**
	 * Returns false and shows a toast when the WeChat client is missing, so no WeChat payment is
	 * started.
	 */
	boolean bCheckWxInstalled() {
		boolean installed = WeixinPayUtility.getWxApi(this).isWXAppInstalled();
		if (!installed) {
			Toast.makeText(GetThis(), "未安装微信客户端，无法使用微信支付功能！",
					Toast.LENGTH_SHORT).show();
		}
		return installed;
	}

	/**
	 * 订单付款
	 */
	void doPay(final OrderInfo oInfo) {
		/**
		 * 当支付金额不为０时，才进行调用第三方支付接口
		 */
		if (oInfo.omoney > 0.0) {
			// Alipay receives the amount as the plain decimal string of omoney; for example, 12.5
			// becomes "12.5".
			if (oInfo.pkind == PAY_ALIPAY) {
				AliPayUtility alipayUtility = new AliPayUtility(this);
				alipayUtility.Pay(oInfo.orid, oInfo.mHairProduct.name,
						oInfo.mHairProduct.content, String.valueOf(oInfo.omoney),
						new BoboPayUtility.OnAliPayListener() {
							@Override
							public void OnAliPayResult(final int iStatus) {
								Bundle mBundle = new Bundle();
								mBundle.putInt("PayType", PAY_ALIPAY);
								mBundle.putInt("PayResult", iStatus);
								Intent PayResultInt = new Intent(GetThis(),
										WXPayEntryActivity.class);
								PayResultInt.putExtras(mBundle);
								startActivity(PayResultInt);
							}
						});
			} else {
				if (bCheckWxInstalled()) {
					WeixinPayUtility weixinPay = new WeixinPayUtility(this);
					// WeChat Pay receives the amount in cents, rounded: an omoney of 12.5 becomes
					// "1250".
					weixinPay.Pay(oInfo.orid, oInfo.mHairProduct.name,
							String.valueOf(Math.round(oInfo.omoney * 100)),
							new BoboPayUtility.OnWxPayProgressListener() {

								@Override
								public void OnWxPayProgress(final int payStatus,
										String errmsg) {
									// Status 3 shows a progress dialog; any other status closes
									// it, and status 1 also shows the error message in a toast.
									if (payStatus == 3) {
										ProgressDialog.ShowProgressDialog(
												GetThis(), "处理中...");
									} else {
										ProgressDialog.CloseProgressDialog();
										if (payStatus == 1) {
											Toast.makeText(GetThis(),
													"支付失败！" + errmsg,
													Toast.LENGTH_SHORT).show();
										}
									}
								}

							});
				}
			}
		} else {
			// With nothing to pay, the result screen opens directly with PayResult 0 and PayType
			// PAY_ALIPAY, whatever kind was chosen.
			Bundle mBundle = new Bundle();
			mBundle.putInt("PayType", PAY_ALIPAY);
			mBundle.putInt("PayResult", 0);
			Intent PayResultInt = new Intent(GetThis(), WXPayEntryActivity.class);
			PayResultInt.putExtras(mBundle);
			startActivity(PayResultInt);
		}
	}
}
