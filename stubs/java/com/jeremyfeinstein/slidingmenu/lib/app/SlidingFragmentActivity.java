// Stand-in for the SlidingMenu library's SlidingFragmentActivity: an ActionBarSherlock fragment
// activity whose content view is a SlidingMenu. The menu is made in onCreate, so its containers
// exist for fragment transactions committed before setContentView; setContentView inflates the
// layout into the menu's content frame and hands the menu to ABS's setContentView (the action bar
// stays ABS's).
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(layoutResID);
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(layoutResID);
		super.setContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}
}
