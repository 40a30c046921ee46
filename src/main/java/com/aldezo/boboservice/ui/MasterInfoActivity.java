/*
 * Shows one master's profile and a paged list of that master's hair work photos. onCreate reads
 * the master id and name from the intent and builds the list with a profile header. It then starts
 * two independent requests: LoadMasterInfo fills the header, and LoadHotHair fills HairList, which
 * the inner adapter reads. Pulling up at the end of the list loads the next page through
 * curPageIndex. Each photo is sized to the screen width and keeps its own aspect ratio.
 */
package com.aldezo.boboservice.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.PreciseMainInfo;
import com.aldezo.boboservice.data.UserInfo;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.widget.ImageViewPlus;

import java.util.ArrayList;

public class MasterInfoActivity extends BaseActivity
{
	String masterID, masterName;
	@ViewInject(R.id.btnBack)
	ImageView imvLeft;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	@ViewInject(R.id.btnRight)
	ImageView imvRight;
	HairWorkAdapter tAdapter;
	@ViewInject(R.id.lvWork)
	private PullToRefreshListView lvWorks;
	/**
	 * Number of the last requested page, starting at 1; it is incremented before each load-more
	 * request and rolled back if that request fails.
	 */
	int curPageIndex = 1;
	/**
	 * Null until the first successful page; the adapter treats null as an empty list.
	 */
	ArrayList<PreciseMainInfo> HairList = null;
	@ViewInject(R.id.txvSalon)
	TextView txvSalon;
	@ViewInject(R.id.myLogo)
	ImageViewPlus imvLogo;
	@ViewInject(R.id.txvDesc)
	TextView txvDesc;
	@ViewInject(R.id.txvResume)
	TextView txvResume;

	@OnClick(R.id.btnBack)
	protected void OnLeftButtonClick(View view)
	{
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.masterinfo);
		ViewUtils.inject(this);
		masterID = getIntent().getExtras().getString("mid");
		masterName = getIntent().getExtras().getString("mname");
		imvLeft.setImageResource(R.drawable.back);
		imvRight.setVisibility(View.INVISIBLE);
		txvTitle.setText(masterName);
		// InitViews must run before the loads, because it binds the header views (txvSalon,
		// txvDesc, txvResume, imvLogo) that the LoadMasterInfo callback writes to.
		InitViews();
		LoadMasterInfo();
		LoadHotHair();
	}

	void LoadMasterInfo()
	{
		DataHelper.Instance(this).GetMasterInfoById(masterID, new AsynHelper.OnResultListener()
			{
				@Override
				public void OnResult(AsynHelper.AsynRequestParam mParam)
				{
					// Only a positive status is used; otherwise the header keeps its layout text.
					if (mParam.mStatus > 0)
					{
						UserInfo info = (UserInfo) mParam.GetData();
						if (info != null)
						{
							txvSalon.setText(info.bName);
							txvResume.setText(info.resume);
							txvDesc.setText(info.expertise);
							BoboServiceApp.display(GetThis(), imvLogo, info.logo,
									R.drawable.loading1_1);
						}
					}
				}
			});
	}

	@SuppressWarnings("deprecation")
	void InitViews()
	{

		ListView actualListView = lvWorks.getRefreshableView();
		// Image loading pauses while the list is flung, but not during ordinary scrolling.
		actualListView.setOnScrollListener(new PauseOnScrollListener(
				BoboServiceApp.getBitmapUtils(this), false, true));
		// Only pulling up from the end is enabled, which is why onPullDownToRefresh does nothing.
		lvWorks.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvWorks
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
					{

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView)
						{

						}

						@Override
						public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
						{
							curPageIndex++;
							LoadHotHair();
						}
					});
		View masterHeader = LayoutInflater.from(GetThis()).inflate(R.layout.masterhead, null);
		lvWorks.getRefreshableView().addHeaderView(masterHeader);
		ViewUtils.inject(this, masterHeader);
		tAdapter = new HairWorkAdapter();
		lvWorks.setAdapter(tAdapter);
	}

	void LoadHotHair()
	{
		DataHelper.Instance(this).GetHotHairByUid(masterID, curPageIndex,
				new AsynHelper.OnResultListener()
					{
						@Override
						public void OnResult(AsynHelper.AsynRequestParam mParam)
						{
							if (mParam.mStatus > 0)
							{
								// The first page becomes the list itself, and later pages are
								// appended in order; e.g. page 1 with 10 items then page 2 with 10
								// gives 20 rows.
								if (HairList == null)
									HairList = (ArrayList<PreciseMainInfo>) mParam.GetData();
								else
									HairList.addAll((ArrayList<PreciseMainInfo>) mParam.GetData());

								tAdapter.notifyDataSetChanged();
							}
							else
							{
								// The page that failed is asked for again by the next pull-up.
								curPageIndex--;
							}
							// Called after success and failure alike, so the pull-up indicator
							// always closes.
							lvWorks.onRefreshComplete();
						}
					});
	}

	/**
	 * Sets imv's height so the image fills the screen width at ratio w/h; e.g. a 1080 px screen
	 * and an 800x600 work give 1080 / 1.333 = 810 px.
	 */
	void ResizeWorkView(int w, int h, ImageView imv)
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenwidth = dm.widthPixels;
		int newHeight = (int) (screenwidth / ((float) w / h));
		imv.getLayoutParams().height = newHeight;

	}

	/**
	 * Supplies HairList rows to the list; the header added in InitViews is not one of its
	 * positions, since the list wraps this adapter with the header.
	 */
	public class HairWorkAdapter extends BaseAdapter
	{
		class Holder
		{
			@ViewInject(R.id.imvImage)
			ImageView imvPhoto;

		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			Holder holder;
			// Rows are recycled: a view is inflated and bound to a new Holder only the first time,
			// and later calls reuse the Holder kept in the tag.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(GetThis()).inflate(R.layout.masterwork_item,
						null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else
			{
				holder = (Holder) convertView.getTag();
			}
			if (HairList != null)
			{
				PreciseMainInfo work = HairList.get(position);
				ResizeWorkView(work.imgw, work.imgh, holder.imvPhoto);
				BoboServiceApp.display(GetThis(), holder.imvPhoto, work.npimage,
						R.drawable.loading16_9);
			}
			return convertView;
		}

		@Override
		public final int getCount()
		{
			return (HairList == null) ? 0 : HairList.size();
		}

		@Override
		public final Object getItem(int position)
		{
			return (HairList != null) ? HairList.get(position) : null;
		}

		@Override
		public final long getItemId(int position)
		{
			return position;
		}

	}
}
