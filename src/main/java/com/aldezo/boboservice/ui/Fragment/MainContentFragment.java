/*
 * Shows the home screen: a vertical pager of task images that scrolls without end, plus a home
 * icon that pulses. onCreateView injects the views, makes the pager vertical, asks DataHelper for
 * page 1 of the main tasks and starts the pulse. The adapter is only built once a good reply
 * lands, so TaskList stays null until then and getCount is not reached before it. Each page index
 * wraps into TaskList by modulo, and the start index sits far from zero so the user can scroll
 * both ways.
 */
package com.aldezo.boboservice.ui.Fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.TaskMainInfo;
import com.aldezo.boboservice.utlity.AsynHelper;

import java.util.ArrayList;

public class MainContentFragment extends BaseFragment {

	@ViewInject(R.id.lvTask)
	DirectionalViewPager lvTaskMain;
	@ViewInject(R.id.homeImg)
	ImageView homeImg;
	/**
	 * Set from the SelectTaskMain reply; MyPagerAdapter reads it directly for both its count and
	 * its pages.
	 */
	ArrayList<TaskMainInfo> TaskList = null;
	
	// ViewPager适配器
	private MyPagerAdapter pagerAdapter;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_content, container, false);
		ViewUtils.inject(this, view);
		
		lvTaskMain.setOrientation(DirectionalViewPager.VERTICAL);
		LoadMainPageContent();
		
		SetAlphaIV();
		return view;
	}
	
	public void SetAlphaIV()
	{
		// Fades from 20% to full opacity in 800 ms, and REVERSE plays it back down, so one full
		// pulse takes 1.6 s and repeats as long as the view runs it.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
		alphaAnimation.setDuration(800);// 设置动画持续时间
		alphaAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
															// (0,Infinite)
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		
		homeImg.setAnimation(alphaAnimation);// 给组件播放动画效果
		alphaAnimation.start();// 开始播放动画
	}
	
	/** 适配器 **/
	class MyPagerAdapter extends PagerAdapter {
		@ViewInject(R.id.imvTaskImage)
		private ImageView imvPhoto;

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// Endless count; instantiateItem wraps any position back into TaskList with a modulo.
			// With no tasks there is no page at all.
			return TaskList.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((DirectionalViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as gone on a data change, so all
			// pages are rebuilt instead of kept.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View taskView = LayoutInflater.from(getActivity()).inflate(
					R.layout.task_item, null);
			// Injection fills the adapter's own imvPhoto field, so it points at this new page's
			// image only until the next instantiateItem; the image is set before returning.
			ViewUtils.inject(this, taskView);
			
			// For example, with 3 tasks page 300 shows task 0 and page 299 shows task 2.
			TaskMainInfo task = TaskList.get(position % TaskList.size());
			BoboServiceApp.display(getActivity(), imvPhoto, task.OaImage, R.drawable.loading16_9);
			
			((DirectionalViewPager) container).addView(taskView, 0);
			return taskView;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}

	void LoadMainPageContent()
	{
		DataHelper.Instance(getActivity()).SelectTaskMain(1, new AsynHelper.OnResultListener() {
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) {
				// Another menu entry may have replaced this screen before the reply.
				if(mParam.mStatus > 0 && getActivity() != null)
				{
					TaskList = (ArrayList<TaskMainInfo>) mParam.GetData();
					pagerAdapter = new MyPagerAdapter();
					lvTaskMain.setAdapter(pagerAdapter);
					// A multiple of the list size lands on task 0 with many pages before it; with
					// 3 tasks the start is page 300.
					lvTaskMain.setCurrentItem(TaskList.size() * 100);
				}
			}
		});
	}
}
