/*
 * Screen that lists hairdressers and returns the user's pick to the caller through setResult. The
 * list loads from DataHelper.ChooseHair at start and again on each pull-down refresh; each load
 * replaces hairList and redraws through ChooseHairAdapter. The result intent carries unResvation:
 * true when reservation_two is tapped, with no hairdresser, or false plus the chosen HairInfo
 * under hairInfo when a bookable row is tapped. The back button finishes without setting a result.
 */
package com.aldezo.boboservice.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.HairInfo;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.utlity.QiniuUtility;
import com.aldezo.boboservice.widget.ImageViewPlus;

import java.util.ArrayList;
import java.util.List;

public class ChooseHairActivity extends Activity {
	private ChooseHairAdapter adapter;
	private List<HairInfo> hairList;
	@ViewInject(R.id.choose_back)
	ImageView ChooseBack;
	@ViewInject(R.id.hairLv)
	PullToRefreshListView mHairlv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reservation_one);
		ViewUtils.inject(this);

		HairList();

		InitViews();

	}

	void InitViews() {

		ListView actualListView = mHairlv.getRefreshableView();
		// Image loading pauses during flings but continues through ordinary scrolling, using the
		// shared BitmapUtils.
		actualListView.setOnScrollListener(new PauseOnScrollListener(
				BoboServiceApp.getBitmapUtils(this), false, true));
		
		// Only pull from the top is enabled, and it reloads the whole list rather than paging.
		mHairlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mHairlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				HairList();
			}

		});
		
		View masterHeader = LayoutInflater.from(this).inflate(
				R.layout.reservation_one_title, null);
		// The header is added before setAdapter below, because older ListView versions reject
		// addHeaderView once an adapter is set.
		mHairlv.getRefreshableView().addHeaderView(masterHeader);
		
		// Binds annotated fields and click handlers of this activity to views inside the header as
		// well.
		ViewUtils.inject(this, masterHeader);
		
		adapter = new ChooseHairAdapter();
		mHairlv.setAdapter(adapter);
	}
	
	private void HairList(){
	DataHelper.Instance(this).ChooseHair(new AsynHelper.OnResultListener() {

			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) {
				// On success the whole list is replaced, not merged. On failure the old list stays
				// on screen and the server's message is shown.
				if (mParam.mStatus > 0) {
					hairList = (ArrayList<HairInfo>) mParam.GetData();
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(ChooseHairActivity.this, mParam.mText, Toast.LENGTH_LONG).show();
				}
				// Runs in both cases so the pull-to-refresh spinner is dismissed even after an
				// error.
				mHairlv.onRefreshComplete();
			}
		});
	}

	@OnClick(R.id.reservation_two)
	private void OnResrvation2Click(View v) {
		Intent intent = new Intent();
		intent.putExtra("unResvation", true);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.activity_in, R.anim.activity_close);

	}

	@OnClick(R.id.choose_back)
	private void OnChooseBackClick(View v) {
		finish();
		overridePendingTransition(R.anim.activity_in, R.anim.activity_close);
	}

	public class ChooseHairAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A list that has not loaded yet counts as empty, so only the header shows until the
			// first reply arrives.
			return hairList == null ? 0:hairList.size();
		}

		@Override
		public Object getItem(int position) {
			return hairList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: a new view gets a ViewHolder stored as its tag, and a reused view
			// hands back its holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseHairActivity.this)
						.inflate(R.layout.reservation_one_item, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final HairInfo info = hairList.get(position);
			
			// An empty logo string shows the default avatar; otherwise the logo key is turned into
			// a Qiniu URL and loaded behind a loading placeholder.
			if (info.hLogo.length() <= 0) {
				holder.mHairIng.setImageResource(R.drawable.mainpage_ulogo);
			} else {
				BoboServiceApp.display(ChooseHairActivity.this, holder.mHairIng,
						QiniuUtility.GenQiniuUrl(info.hLogo), R.drawable.loading5_4);
			}

			// Background, text and colour are set in both branches because a recycled row still
			// carries the previous row's look. For example, a row with hWorkstatus 2 turns grey
			// and reads 已约满.
			if (info.hWorkstatus == 0){
				holder.Resevation
						.setBackgroundResource(R.drawable.circular_red_line);
				holder.Resevation.setText("预约");
				holder.Resevation.setTextColor(Color.parseColor("#ea6f70"));
			}else{
				holder.Resevation
						.setBackgroundResource(R.drawable.circular_white);
				 holder.Resevation.setText("已约满");
				holder.Resevation.setTextColor(Color.parseColor("#a5a5a5"));
			}
			
			holder.mHairName.setText(info.hName);
			holder.Resevation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a fully booked hairdresser does nothing; only status 0 returns the
					// selection.
					if (info.hWorkstatus == 0) {
						Intent intent = new Intent();
						intent.putExtra("unResvation", false);
						if (info != null) {
							intent.putExtra("hairInfo", info);
						}
						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.activity_in,
								R.anim.activity_close);
					}
				}
			});
			return convertView;
		}
	}

	class ViewHolder {

		@ViewInject(R.id.hair_img)
		ImageViewPlus mHairIng;

		@ViewInject(R.id.hair_name)
		TextView mHairName;

		@ViewInject(R.id.reservation)
		Button Resevation;
	}
}
