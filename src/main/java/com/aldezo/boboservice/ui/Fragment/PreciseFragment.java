/*
 * Shows a two-column pull-to-refresh grid of PreciseMainInfo entries that DataHelper loads
 * asynchronously, and opens PreciseDetailActivity for a tapped entry. onCreateView injects the
 * views, wires the click, scroll and refresh listeners, attaches the adapter, starts the first
 * load and sizes the grid. Each successful load replaces PreciseList, and the adapter reads that
 * list for its count and its rows. The last entry is drawn differently and ignores taps.
 */
package com.aldezo.boboservice.ui.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.PreciseMainInfo;
import com.aldezo.boboservice.ui.PreciseDetailActivity;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.widget.CompatibleUtility;
import com.aldezo.boboservice.widget.ImageViewPlus;

import java.util.ArrayList;

public class PreciseFragment extends BaseFragment
{	
	/**
	 * Back-to-top button, shown once the grid has scrolled more than 30 pixels and hidden again
	 * near the top.
	 */
	@ViewInject(R.id.BackTop) ImageView BackTop;
	@ViewInject(R.id.gvPrecise) PullToRefreshGridView gvPreciseMain;
	private GridView gv; 
	PreciseAdapter tAdapter;
	/**
	 * Stays null until the first successful load, and the adapter reports zero items while it is
	 * null.
	 */
	ArrayList<PreciseMainInfo> PreciseList = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.precise_content, container, false);
		ViewUtils.inject(this, view);
		
		gv=gvPreciseMain.getRefreshableView();
		gv.setNumColumns(2);
		
		gvPreciseMain.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{				
				// A tap on the final entry does nothing, because getView draws that entry as an
				// image-only tail row. Any other entry is serialized whole under "PreciseInfo" for
				// the detail screen.
				if(position==PreciseList.size()-1)
				{
					
				}
				else
				{
					PreciseMainInfo mainInfo=PreciseList.get(position);
					Intent PreciseDetailInt=new Intent(getActivity(),PreciseDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("PreciseInfo", mainInfo);
					PreciseDetailInt.putExtras(mBundle);
					getActivity().startActivity(PreciseDetailInt);
				}	
			}
		});
		
		gv.setOnScrollListener(new AbsListView.OnScrollListener() 
		{		
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{	
				// Visibility is re-evaluated only when the scroll state changes, not on each
				// onScroll call.
				if(getScrollY()>30)
				{
					BackTop.setVisibility(View.VISIBLE);
				}
				else
				{
					BackTop.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
			}
			
			public int getScrollY() 
			{
				int nScrollY=0;
				View c = gv.getChildAt(0);
		        if (c == null)
		            nScrollY = 0;
		        else
		        {
		        	int firstVisiblePosition = gv.getFirstVisiblePosition();
		        	int top = c.getTop();
		        	// Estimates the offset from the first visible child. With first visible
		        	// position 2, child height 300 and top -50, the result is 50 + 600 = 650.
		        	nScrollY = -top + firstVisiblePosition * c.getHeight();
		        }
		        return nScrollY;
		    }
		});
		
		gvPreciseMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		gvPreciseMain.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) 
			{	
				// A pull-down reloads the whole list through the same path as the first load.
				LoadPreciseContent();
			}
					
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				
			}
		});
		
		tAdapter=new PreciseAdapter();
		gvPreciseMain.setAdapter(tAdapter);
		LoadPreciseContent();
		// getView reads itemHeight when it inflates a row; the count stays 0 until PreciseList is
		// set.
		ResizeGridView();
		
		BackTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				CompatibleUtility.smoothScrollToPositionFromTop(gv,gvPreciseMain.getScrollY(), 0);
			}
		});
		
		return view;
	}
	
	/**
	 * ResizeGridView fills these fields. getView reads itemHeight for newly inflated rows and
	 * Spacing for margins, and both are 0 before ResizeGridView runs.
	 */
	int itemWidth=0,itemHeight=0,Spacing=0;
	void ResizeGridView()
	{
		Spacing=getResources().getDimensionPixelSize(R.dimen.PreciseItemSpacing);
		int Columns=2,PanelHeight=0;
		int screenWidth=getResources().getDisplayMetrics().widthPixels;
		float ImgRatio=0.8f;
        // Splits the screen width into two columns after three gaps: the left edge, the middle and
        // the right edge. With width 1080 and spacing 10, itemWidth is (1080 - 30) / 2 = 525.
        itemWidth=(screenWidth-Spacing*(Columns+1))/Columns;
        PanelHeight=getResources().getDimensionPixelSize(R.dimen.PreciseItemBottomHeight);
        // The image area keeps a 0.8 width-to-height ratio, so 525 / 0.8 gives 656 before the
        // bottom panel height is added.
        itemHeight=(int)(itemWidth/ImgRatio)+PanelHeight;
        gv.setVerticalSpacing(Spacing);
		gv.setHorizontalSpacing(Spacing);
        gv.setNumColumns(Columns);
        gv.setColumnWidth(itemWidth);
	}
	
	void LoadPreciseContent()
	{
		DataHelper.Instance(getActivity()).SelectPreciseMain(new AsynHelper.OnResultListener() 
		{
			@SuppressWarnings("unchecked")
			public void OnResult(AsynHelper.AsynRequestParam mParam) 
			{
				// A non-positive status leaves the current list and the grid unchanged.
				if (mParam.mStatus > 0)
				{
					// Each result, a pull-down refresh included, is the whole list.
					PreciseList = (ArrayList<PreciseMainInfo>) mParam.GetData();
					tAdapter.notifyDataSetChanged();
				}
				// Called whether or not the load succeeded, so the pull-to-refresh indicator stops
				// either way.
				gvPreciseMain.onRefreshComplete();
			}
		});
	}
	
	public class PreciseAdapter extends BaseAdapter	
	{
		class Holder 
		{
			@ViewInject(R.id.txvName) TextView TvName;
			@ViewInject(R.id.imvPhoto) ImageView imvPhoto;
			@ViewInject(R.id.imvLogo) ImageViewPlus imvLogo;
			@ViewInject(R.id.PaneInfo) RelativeLayout vPanelInfo;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View item = convertView;
			Holder holder;
			if (item == null)
			{
				item = LayoutInflater.from(getActivity()).inflate(R.layout.precise_item, null);
				// Row height is fixed only when a row is inflated, so recycled rows keep the
				// height they were given.
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,itemHeight);
				item.setLayoutParams(param);
				
				holder = new Holder();
				ViewUtils.inject(holder, item);
				item.setTag(holder);
			}
			else
			{
				holder = (Holder) item.getTag();
			}
			
			if (PreciseList != null)
			{
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.vPanelInfo.getLayoutParams();
				// Builds the gutters: even positions get a left gap, odd positions a right gap,
				// and only positions 0 and 1 get a top gap. Position 3, for example, gets only a
				// right margin of Spacing.
				params.setMargins(position%2==0?Spacing:0,0==position||1==position?Spacing:0,position%2!=0?Spacing:0, 0);
				
				PreciseMainInfo Precise=PreciseList.get(position);
				// The last entry shows its npimage with the default logo and no name.
				if(position==PreciseList.size()-1)
				{
					BoboServiceApp.display(getActivity(),holder.imvPhoto,Precise.npimage,R.drawable.loading5_4);
					holder.TvName.setText("");
					holder.imvLogo.setImageResource(R.drawable.mainpage_ulogo);
				}
				else
				{
					BoboServiceApp.display(getActivity(),holder.imvPhoto,Precise.npphoto,R.drawable.loading5_4);
					BoboServiceApp.display(getActivity(),holder.imvLogo,Precise.nplogo,R.drawable.mainpage_ulogo);
					holder.TvName.setText(Precise.npname);
				}
			}
			return item;
		}
		
		@Override
		public final int getCount()
		{
			return PreciseList == null ? 0 : PreciseList.size();
		}
		
		@Override
		public final Object getItem(int position) 
		{
			return PreciseList == null ? null : PreciseList.get(position);
		}
		
		@Override
		public final long getItemId(int position) 
		{
			return position;
		}
	}
}
