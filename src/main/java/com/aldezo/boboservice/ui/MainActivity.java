/*
 * Hosts the main screen: a content frame between a left and a right sliding menu, under a custom
 * action bar whose buttons, icons and title follow the fragment shown. switchContent swaps the
 * content fragment and is the only place mCurFramgent is set. The right button, onActivityResult
 * and the bar styling all decide what to do from that field. onCreate must bind the bar views
 * before its first switchContent call. The activity also registers a data-error toast listener,
 * reports analytics and push state in onResume and onPause, and quits only on a second Back press
 * within two seconds.
 */
package com.aldezo.boboservice.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.PushServiceBootReceiver;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.ui.Fragment.AboutFragment;
import com.aldezo.boboservice.ui.Fragment.LeftNavFragment;
import com.aldezo.boboservice.ui.Fragment.LoginFragment;
import com.aldezo.boboservice.ui.Fragment.MainContentFragment;
import com.aldezo.boboservice.ui.Fragment.MyCenterFragment;
import com.aldezo.boboservice.ui.Fragment.MyOrderFragment;
import com.aldezo.boboservice.ui.Fragment.PreciseFragment;
import com.aldezo.boboservice.ui.Fragment.RightNavFragment;
import com.aldezo.boboservice.ui.Fragment.doOrderFragment;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends SlidingFragmentActivity
{

	private Context context;

	private SlidingMenu sm;
	private String uid;

	/**
	 * The fragment now in the content frame; set only by switchContent and read to choose what the
	 * right button and onActivityResult do.
	 */
	Fragment mCurFramgent;
	Message m = null;
	@ViewInject(R.id.btnBack)
	ImageView imvLeft;
	@ViewInject(R.id.btnRight)
	ImageView imvRight;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	/**
	 * Kept so RefreshLogo can reach the left menu fragment; it stays null until onCreate has run.
	 */
	LeftNavFragment mLeft;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		PushServiceBootReceiver.XGPush(this);
		// Registered before any fragment is committed, so errors from the first data requests
		// already produce toasts.
		SetDataErrorNotification();
		getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		View myActionBar = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
		// Binds imvLeft, imvRight and txvTitle from the custom bar; switchContent writes to them,
		// so this has to happen before the first switchContent call below.
		ViewUtils.inject(this, myActionBar);
		getSupportActionBar().setCustomView(myActionBar);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// set the Behind View
		setBehindContentView(R.layout.menu_frame_left);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		mLeft = new LeftNavFragment();
		t.replace(R.id.menu_frame_left, mLeft);
		t.commit();

		// customize the SlidingMenu
		sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.MainPageBehindOffset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setContentView(R.layout.content_frame);
		ViewUtils.inject(this);
		// The first content screen is a doOrderFragment, whose branch in switchContent sets the
		// bar title and icons.
		switchContent(new doOrderFragment());

		// set the Right View
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_right);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_right, new RightNavFragment())
				.commit();
		// LEFT_RIGHT enables both menus: the left one set up above and the secondary one just
		// attached.
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		// uid stays null when Cfgman holds no user.
		if (Cfgman.Instance(this).usrInfo != null)
			uid = Cfgman.Instance(this).usrInfo.uid;

	}

	/**
	 * Time of the last accepted right-button press on the order screen; starting at 0, the first
	 * press always passes the 3-second check.
	 */
	long lastClick;

	@OnClick(R.id.btnBack)
	public void ActionBar_Click_Left(View view)
	{
		// Always toggles the left menu, whatever icon switchContent gave the button, including the
		// back icon on the order screen.
		getSlidingMenu().toggle();
	}

	@OnClick(R.id.btnRight)
	public void ActionBar_Click_Right(View view)
	{
		// On the order screen the button opens PreferentialActivity, on the personal centre screen
		// ComAddressActivity, and on any other screen it toggles the right menu.
		if (mCurFramgent instanceof MyOrderFragment)
		{
			// Presses less than 3000 ms after the last accepted one are ignored; e.g. a second tap
			// 1.5 s later opens nothing, so the activity is not started twice.
			if (System.currentTimeMillis() - lastClick > 3 * 1000)
			{
				lastClick = System.currentTimeMillis();
				Intent in = new Intent(this, PreferentialActivity.class);
				startActivityForResult(in, 10002);
				overridePendingTransition(R.anim.activity_open, R.anim.activity_in);
			}
		} else if (mCurFramgent instanceof MyCenterFragment)
		{
			Intent in = new Intent(this, ComAddressActivity.class);
			startActivity(in);
		} else
		{
			if (getSlidingMenu().isSecondaryMenuShowing())
				showContent();
			else
				showSecondaryMenu();
		}
	}
	/**
	 * Makes v unclickable for 2000 ms; the Handler binds to the calling thread's Looper, so this
	 * must be called on a thread that has one, such as the UI thread.
	 */
	public void disableViewForSeconds(final View v)
	{
		v.setClickable(false);
		new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					v.setClickable(true);
				}
			}, 2000);
	}
	/**
	 * Replaces the content fragment, closes any open menu, then restyles the action bar by the new
	 * fragment's type. A type with no branch keeps whatever bar the previous screen left.
	 */
	public void switchContent(Fragment fragment)
	{
		mCurFramgent = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mCurFramgent)
				.commit();
		getSlidingMenu().showContent();

		if (mCurFramgent instanceof MainContentFragment)
		{
			// Only this screen and MyCenterFragment use a fully transparent bar; the others use
			// #AAFFFFFF, white with alpha 0xAA (170 of 255).
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			imvLeft.setImageResource(R.drawable.sliding_left);
			imvRight.setImageResource(R.drawable.postion);
			imvRight.setVisibility(View.VISIBLE);
			txvTitle.setText("");
			getSlidingMenu().setSlidingEnabled(true);
		} else if (mCurFramgent instanceof PreciseFragment)
		{
			getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#AAFFFFFF")));
			imvLeft.setImageResource(R.drawable.sliding_left);
			imvRight.setImageResource(R.drawable.postion);
			imvRight.setVisibility(View.VISIBLE);
			txvTitle.setText("精选发型");
			getSlidingMenu().setSlidingEnabled(true);
		} else if (mCurFramgent instanceof MyOrderFragment)
		{
			getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#AAFFFFFF")));
			imvLeft.setImageResource(R.drawable.back);
			imvRight.setImageResource(R.drawable.pre_img);
			imvRight.setVisibility(View.VISIBLE);
			txvTitle.setText("我的订单");
			getSlidingMenu().setSlidingEnabled(true);
		} else if (mCurFramgent instanceof doOrderFragment)
		{
			getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#AAFFFFFF")));
			imvLeft.setImageResource(R.drawable.sliding_left);
			imvRight.setImageResource(R.drawable.postion);
			imvRight.setVisibility(View.VISIBLE);
			txvTitle.setText("预约");
			getSlidingMenu().setSlidingEnabled(true);
		} else if (mCurFramgent instanceof AboutFragment)
		{
			getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#AAFFFFFF")));
			imvLeft.setImageResource(R.drawable.sliding_left);
			imvRight.setVisibility(View.INVISIBLE);
			txvTitle.setText("关于");
			// The about screen is the only branch that turns off swiping the menus open.
			getSlidingMenu().setSlidingEnabled(false);
		} else if (mCurFramgent instanceof LoginFragment)
		{
			// No background is set here, so the login screen keeps the bar colour of the screen
			// before it.
			imvLeft.setImageResource(R.drawable.sliding_left);
			imvRight.setVisibility(View.INVISIBLE);
			txvTitle.setText("登录");
			getSlidingMenu().setSlidingEnabled(true);
		} else if (mCurFramgent instanceof MyCenterFragment)
		{
			imvLeft.setImageResource(R.drawable.sliding_left);
			imvRight.setImageResource(R.drawable.postion);
			imvRight.setVisibility(View.VISIBLE);
			txvTitle.setText("");
			getSlidingMenu().setSlidingEnabled(true);
			// #00FFFFFF has alpha 0, so this bar is as transparent as the MainContentFragment one.
			getSupportActionBar().setBackgroundDrawable(
					new ColorDrawable(Color.parseColor("#00FFFFFF")));

		}
	}

	void SetDataErrorNotification()
	{
		DataHelper.Instance(this).SetOnSendErrorListener(new DataHelper.SendErrorListener()
			{

				@Override
				public void OnSendError(int errorCode, String msg)
				{
					// Only NeedLogin and NetReqError produce a toast. Other codes are silently ignored.
					if (errorCode == DataHelper.NeedLogin)
					{
						Toast.makeText(MainActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
					} else if (errorCode == DataHelper.NetReqError)
					{
						Toast.makeText(MainActivity.this, "请求服务器失败！", Toast.LENGTH_SHORT).show();
					}
				}
			});
	}

	/**
	 * Returns true when a user with a non-empty uid is stored. Otherwise it has already switched
	 * to the login screen and returns false, so callers only need to stop. A null usrInfo, a null
	 * uid and an empty uid all count as logged out.
	 */
	public boolean CheckIsLogin()
	{

		if (Cfgman.Instance(this).usrInfo == null
				|| Cfgman.Instance(this).usrInfo.uid == null
				|| Cfgman.Instance(this).usrInfo.uid.length() <= 0)
		{
			switchContent(new LoginFragment());
			return false;

		}
		return true;
	}

	public void RefreshLogo()
	{
		// Delegates to the left menu fragment created in onCreate.
		mLeft.RefreshLogo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a current MyCenterFragment receives results. On any other screen the result stops
		// here, including the PreferentialActivity result requested with 10002.
		if (mCurFramgent instanceof MyCenterFragment)
			((MyCenterFragment) mCurFramgent).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Time of the last Back press that showed the exit hint; starting at 0, the first press always
	 * shows it.
	 */
	private long exitTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{

		// While a menu is showing, every key event, not just Back, toggles it and is consumed.
		if (getSlidingMenu().isMenuShowing())
		{
			getSlidingMenu().toggle();
		} else
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN)
			{
				// Two Back presses more than 2000 ms apart each show the hint: presses at 0 s and
				// 1.5 s quit, while presses at 0 s and 3 s show the hint twice.
				if ((System.currentTimeMillis() - exitTime) > 2000)

				{
					Toast.makeText(this, "再按一次退出剪约", Toast.LENGTH_SHORT)
							.show();
					exitTime = System.currentTimeMillis();
				} else
				{
					finish();
					System.exit(0);
				}
			} else
				return super.dispatchKeyEvent(event);

		// Reached after the menu toggle or either Back branch, so those events skip the default
		// handling; only the last else passes events to super.
		return true;

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A missing extra counts as false and leaves the current screen as it is.
		boolean goOrder = intent.getBooleanExtra("goOrder", false);
		if (goOrder)
		{
			switchContent(new MyOrderFragment());
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Non-null only when the activity was opened by a push notification click; the toast then
		// shows the click details.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null)
			Toast.makeText(this, "通知被点击:" + click.toString(), Toast.LENGTH_SHORT)
					.show();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with the MobclickAgent and XGPushManager calls in onResume, so analytics and push
		// get matching start and stop calls.
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onDestroy()
	{
		// PushServiceBootReceiver is declared in the manifest and never registered here, so there is
		// nothing to unregister.
		super.onDestroy();
	}

}
