/*
 * Reports page-view start and end events to Umeng analytics for the app's menu screens. onResume
 * calls doCounter(true) and onPause calls doCounter(false), and doCounter picks the page label
 * from the runtime subclass.
 */
package com.aldezo.boboservice.ui.Fragment;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {
	/**
	 * Only the seven listed subclasses are reported. Any other subclass, such as LeftNavFragment,
	 * falls through every branch and sends nothing.
	 */
	void doCounter(boolean bStart) {
		if (this instanceof AboutFragment)
		{
			if (bStart) MobclickAgent.onPageStart("[菜单]关于");
			else MobclickAgent.onPageEnd("[菜单]关于");
		}else if(this instanceof doOrderFragment)
		{
			if (bStart) MobclickAgent.onPageStart("[菜单]预约列表");
			else MobclickAgent.onPageEnd("[菜单]预约列表");
		}else if(this instanceof LoginFragment)
		{
			if (bStart) MobclickAgent.onPageStart("[菜单]登陆");
			else MobclickAgent.onPageEnd("[菜单]登陆");
		}else if(this instanceof MainContentFragment)
		{
			if (bStart) MobclickAgent.onPageStart("[菜单]时尚");
			else MobclickAgent.onPageEnd("[菜单]时尚");
		}else if(this instanceof MyCenterFragment)
		{
			if (bStart) MobclickAgent.onPageStart("[菜单]个人信息");
			else MobclickAgent.onPageEnd("[菜单]个人信息");
		}
		else if(this instanceof MyOrderFragment)
		{
			if (bStart) MobclickAgent.onPageStart("[菜单]我的订单列表");
			else MobclickAgent.onPageEnd("[菜单]我的订单列表");
		}
		else if(this instanceof PreciseFragment)
		{
			if (bStart) MobclickAgent.onPageStart("[菜单]精选发型列表");
			else MobclickAgent.onPageEnd("[菜单]精选发型列表");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Start and end use the same label, so each resume is paired with the pause that follows
		// it.
		doCounter(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		doCounter(false);
	}

}
