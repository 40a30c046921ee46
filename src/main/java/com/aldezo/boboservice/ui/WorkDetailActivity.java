/*
 * Shows the details of one hairstyle passed in under "OrderInfo": its name, price, duration in
 * minutes, description and face text. It also shows a swipeable pager of three images with a dot
 * indicator. The pager gets a fixed height from the screen width before its adapter is set. The OK
 * button opens doOrderOneActivity with the same extras this screen received, so the next screen
 * reads the same "OrderInfo".
 */
package com.aldezo.boboservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.OrderHairInfo;
import com.aldezo.boboservice.utlity.BoboUtility;
import com.viewpagerindicator.CirclePageIndicator;

public class WorkDetailActivity extends BaseActivity {

	@ViewInject(R.id.btnBack)
	ImageView imvLeft;

	@ViewInject(R.id.btnRight)
	ImageView imvRight;

	@ViewInject(R.id.txvTitle)
	TextView txvTitle;

	@ViewInject(R.id.vPHair)
	ViewPager mPager;

	@ViewInject(R.id.txvName)
	TextView TvName;

	@ViewInject(R.id.txvContent)
	TextView TvContent;

	@ViewInject(R.id.txvPrice)
	TextView TvPrice;

	@ViewInject(R.id.txvTime)
	TextView TvTime;

	@ViewInject(R.id.txvFace)
	TextView TvFace;

	@ViewInject(R.id.indicator)
	CirclePageIndicator mIndicator;

	OrderHairInfo oInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_details);
		ViewUtils.inject(this);
		imvLeft.setImageResource(R.drawable.back);
		imvRight.setVisibility(View.INVISIBLE);
		txvTitle.setText("发型详解");

		// Requires extras that hold an OrderHairInfo under "OrderInfo"; without them this line
		// throws.
		oInfo = (OrderHairInfo) getIntent().getExtras().getSerializable("OrderInfo");
		TvName.setText(oInfo.name);
		TvPrice.setText("￥" + BoboUtility.SetTwo(oInfo.price));
		TvTime.setText(oInfo.time+ "分钟");
		TvContent.setText(oInfo.content);
		TvFace.setText(oInfo.face);
		ResizeView();
		// There are always three pages, in the order img, imgleft, imgbg, and each string is
		// passed to display as it is.
		mPager.setAdapter(new pagerAdapter(new String[] { oInfo.img, oInfo.imgleft, oInfo.imgbg }));
		mIndicator.setViewPager(mPager);

	}

	@OnClick(R.id.btnBack)
	protected void OnLeftButtonClick(View view) {
		finish();
	}

	@OnClick(R.id.btnOk)
	protected void OnbtnOkClick(View view) {
		Intent OrderIntent = new Intent(this, doOrderOneActivity.class);
		// Copies every extra this screen received, not only "OrderInfo".
		OrderIntent.putExtras(getIntent().getExtras());
		startActivity(OrderIntent);
	}
	
	/**
	 * Builds one ImageView per page when the pager asks for it and removes that view when the
	 * pager drops it. It saves and restores no state.
	 */
	class pagerAdapter extends PagerAdapter {

		String[] mHairUrl;

		public pagerAdapter(String[] hairUrl) {
			this.mHairUrl = hairUrl;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return mHairUrl == null ? 0 : mHairUrl.length;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the data set changes
			// instead of reusing any.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imvImage = new ImageView(GetThis());

			imvImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ViewPager.LayoutParams Params = new ViewPager.LayoutParams();
			Params.height = ViewPager.LayoutParams.MATCH_PARENT;
			Params.width = ViewPager.LayoutParams.MATCH_PARENT;

			imvImage.setLayoutParams(Params);
			BoboServiceApp.display(GetThis(), imvImage, mHairUrl[position], R.drawable.loading5_4);
			((ViewPager) container).addView(imvImage, 0);
			return imvImage;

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
	
	void ResizeView(){
		int screenwidth = getResources().getDisplayMetrics().widthPixels - BoboUtility.dip2px(this, 30);
		// The height is the width divided by 0.8, a 4:5 frame. For example, a 1080-pixel screen
		// with the margin counted as 90 pixels gives a width of 990 and a height of 1237 after the
		// cast drops the .5.
		int newHeight = (int) ( screenwidth / 0.8f);
		mPager.getLayoutParams().height = newHeight;
	}
}
