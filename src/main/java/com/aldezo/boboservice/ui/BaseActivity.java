/*
 * Base screen that replaces the platform title bar with a semi-transparent custom
 * ActionBarSherlock bar laid over the content, and reports page views to MobclickAgent. onResume
 * starts a page record and onPause ends one, both under the name doCounter picks from the concrete
 * subclass, so start and end use the same name. Subclasses get the bar by calling super.onCreate
 * and should set their content view after it, because the overlay feature is requested here.
 */
package com.aldezo.boboservice.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.lidroid.xutils.ViewUtils;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	ActionBarSherlock mSherlock;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, which is why this runs
		// ahead of the subclass's setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		// #CCFFFFFF is white at alpha 0xCC = 204 of 255, about 80% opaque, so content under the
		// overlaid bar shows through.
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#CCFFFFFF")));
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		View myActionBar = getLayoutInflater().inflate(
				R.layout.custom_actionbar, null);
		// Binds this activity's annotated fields and click handlers to views found in the custom
		// bar layout.
		ViewUtils.inject(this, myActionBar);
		getSupportActionBar().setCustomView(myActionBar);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	public ActionBar getSupportActionBar() {
		// The wrapper is created on first use and reused, so every call returns the same bar.
		if (mSherlock == null) {
			mSherlock = ActionBarSherlock.wrap(this,
					ActionBarSherlock.FLAG_DELEGATE);
		}
		return mSherlock.getActionBar();
	}

	public BaseActivity GetThis() {
		return this;
	}

	/**
	 * Types are tested in order with instanceof and the first match wins. An activity of an
	 * unlisted type records no page, although MobclickAgent.onResume and onPause still run for it.
	 */
	void doCounter(boolean bStart) {
		if (this instanceof doOrderOneActivity) {
			if (bStart) {
				MobclickAgent.onPageStart("预约1/2");
			} else {
				MobclickAgent.onPageEnd("预约1/2");
			}

		} else if (this instanceof doOrderTwoActivity) {
			if (bStart) {
				MobclickAgent.onPageStart("预约2/2");
			} else {
				MobclickAgent.onPageEnd("预约2/2");
			}

		} else if (this instanceof FindPwdActivity) {
			if (bStart) {
				MobclickAgent.onPageStart("找回密码");
			} else {
				MobclickAgent.onPageEnd("找回密码");
			}

		} else if (this instanceof GetLocationActivity) {
			if (bStart) {
				MobclickAgent.onPageStart("输入服务地址");
			} else {
				MobclickAgent.onPageEnd("输入服务地址");
			}

		} else if (this instanceof MasterInfoActivity) {
			if (bStart) {
				MobclickAgent.onPageStart("发型师信息");
			} else {
				MobclickAgent.onPageEnd("发型师信息");
			}

		} else if (this instanceof OrderCommentActivity) {
			if (bStart) {
				MobclickAgent.onPageStart("订单评论");
			} else {
				MobclickAgent.onPageEnd("订单评论");
			}

		} else if (this instanceof OrderDetailActivity) {
			if (bStart) {
				MobclickAgent.onPageStart("订单详情");
			} else {
				MobclickAgent.onPageEnd("订单详情");
			}

		} else if (this instanceof PreciseDetailActivity) {
			if (bStart) {
				MobclickAgent.onPageStart("精选发型详情");
			} else {
				MobclickAgent.onPageEnd("精选发型详情");
			}

		} else if (this instanceof WorkDetailActivity) {
			if (bStart) {
				MobclickAgent.onPageStart("预约发型详情");
			} else {
				MobclickAgent.onPageEnd("预约发型详情");
			}

		} else if (this instanceof WebActivity) {
			if (bStart) {
				MobclickAgent.onPageStart("预约发型详情（链接）");
			} else {
				MobclickAgent.onPageEnd("预约发型详情（链接）");
			}

		} else if (this instanceof WXPayEntryActivity) {
			if (bStart) {
				MobclickAgent.onPageStart("订单支付结果");
			} else {
				MobclickAgent.onPageEnd("订单支付结果");
			}

		} else if (this instanceof ComAddressActivity) {
			if (bStart) {
				MobclickAgent.onPageStart("常用地址");
			} else {
				MobclickAgent.onPageEnd("常用地址");
			}

		}else if (this instanceof HairAddOrderActivity) {
			if (bStart) {
				MobclickAgent.onPageStart("选择补充订单商品");
			} else {
				MobclickAgent.onPageEnd("选择补充订单商品");
			}

		}
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		doCounter(true);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		doCounter(false);
		MobclickAgent.onPause(this);
	}
}
