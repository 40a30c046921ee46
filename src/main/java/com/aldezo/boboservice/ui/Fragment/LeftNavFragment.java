/*
 * Side navigation menu. Each click handler builds a fresh fragment and hands it to
 * MainActivity.switchContent. The my-orders entry and the logo open LoginFragment instead when
 * MainActivity.CheckIsLogin reports no login. The logo shows the stored user's logo image through
 * BoboServiceApp.display and falls back to the default drawable.
 */
package com.aldezo.boboservice.ui.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.ui.MainActivity;
import com.aldezo.boboservice.widget.ImageViewPlus;

public class LeftNavFragment extends BaseFragment {
	@ViewInject(R.id.imvLogo)
	ImageViewPlus imvLogo;

	public LeftNavFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.left_nav, container, false);
		// Injection must come before RefreshLogo, which writes to imvLogo.
		ViewUtils.inject(this, view);
		RefreshLogo();
		return view;
	}

	public void RefreshLogo() {

		// The null test on usrInfo comes first, so a logged-out user with no usrInfo gets the
		// default drawable; an empty logo string also gets it. The default is passed to display as
		// well.
		if (Cfgman.Instance(getActivity()).usrInfo != null
				&& Cfgman.Instance(getActivity()).usrInfo.logo.length() > 0) {
			BoboServiceApp.display(getActivity(), imvLogo,
					Cfgman.Instance(getActivity()).usrInfo.logo,
					R.drawable.mainpage_ulogo);

		} else {
			imvLogo.setImageResource(R.drawable.mainpage_ulogo);
		}

	}

	@OnClick(R.id.tvPage_Main)
	public void MainPageClick(View view) {
		switchFragment(new MainContentFragment());

	}

	@OnClick(R.id.tvPage_Subscribe)
	public void SubscribePageClick(View view) {
		switchFragment(new doOrderFragment());
	}

	@OnClick(R.id.tvPage_HotHair)
	public void HotHairPageClick(View view) {
		switchFragment(new PreciseFragment());
	}

	@OnClick(R.id.tvPage_HotMyOrder)
	public void HotMyOrderPageClick(View view) {
		if (!((MainActivity) getActivity()).CheckIsLogin()) {

			switchFragment(new LoginFragment());
		} else {
			switchFragment(new MyOrderFragment());
		}

	}

	@OnClick(R.id.tvPage_About)
	public void AboutPageClick(View view) {
		switchFragment(new AboutFragment());
	}

	private void switchFragment(Fragment fragment) {
		// getActivity is null once the fragment is detached, and then the click does nothing.
		if (getActivity() != null) {
			((MainActivity) getActivity()).switchContent(fragment);

		}
	}

	@OnClick(R.id.imvLogo)
	public void OnLogoClicked(View view) {
		if (!((MainActivity) getActivity()).CheckIsLogin()) {
			switchFragment(new LoginFragment());
		} else {
			switchFragment(new MyCenterFragment());
		}

	}

}
