/*
 * Lists OrderHairInfo entries, loaded once through DataHelper, in a ListView whose first row is a
 * blank header, and routes a tap either to a web page or to a work detail screen. onCreateView
 * injects the views, adds the header, attaches the adapter and starts the load, and the xUtils
 * @OnItemClick annotation binds onItemClick to the list. A successful load replaces OrderHairList
 * and refreshes the adapter, which reads that list for its count and rows. Entries with a
 * non-empty url open WebActivity, while the others need a logged-in user and open
 * WorkDetailActivity.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.OrderHairInfo;
import com.aldezo.boboservice.ui.MainActivity;
import com.aldezo.boboservice.ui.WebActivity;
import com.aldezo.boboservice.ui.WorkDetailActivity;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.utlity.BoboUtility;

import java.util.ArrayList;

public class doOrderFragment extends BaseFragment
{
	@ViewInject(R.id.Lvreservation) ListView lvOrderHairList;	
	OrderHairAdapter tAdapter;
	ArrayList<OrderHairInfo> OrderHairList = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.reservation, container, false);
		ViewUtils.inject(this, view);
		
		// A blank header as tall as the action bar pads the top of the list. It takes position 0
		// in click callbacks, so data rows start at 1.
		View vw=new View(getActivity());
		vw.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(R.dimen.abs__action_bar_default_height)));
		lvOrderHairList.addHeaderView(vw);
		
		tAdapter=new OrderHairAdapter();
		lvOrderHairList.setAdapter(tAdapter);
		LoadOrderHair();
		return view;
	}

	@OnItemClick(R.id.Lvreservation)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(position!=0)
		{
			// Subtracting one skips the header, so list position 1 is OrderHairList index 0.
			OrderHairInfo info=OrderHairList.get(position-1);
			if(info.url!=null && info.url.length()>0)
			{
				Intent wbDetail=new Intent(getActivity(),WebActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("url", info.url);
				wbDetail.putExtras(mBundle);
				getActivity().startActivity(wbDetail);
			}
			else
			{
				// The cast requires the hosting activity to be MainActivity. When CheckIsLogin
				// returns false, nothing is started here.
				if( ((MainActivity)getActivity()).CheckIsLogin())
				{
					Intent WkDetail=new Intent(getActivity(),WorkDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("OrderInfo", info);
					WkDetail.putExtras(mBundle);
					getActivity().startActivity(WkDetail);
				}
			}			
		}
	}
	
	void LoadOrderHair()
	{
		DataHelper.Instance(getActivity()).SelectOrderHair(new AsynHelper.OnResultListener() 
		{
			@SuppressWarnings("unchecked")
			public void OnResult(AsynHelper.AsynRequestParam mParam) 
			{
				// On a non-positive status, the previous list (or null) stays and the list view
				// keeps showing it.
				if (mParam.mStatus > 0)
				{
					OrderHairList = (ArrayList<OrderHairInfo>) mParam.GetData();
					tAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	public class OrderHairAdapter extends BaseAdapter
	{
		class Holder 
		{
			@ViewInject(R.id.txvName) 	TextView TvName;
			@ViewInject(R.id.txvPrice) 	TextView TvPrice;
			@ViewInject(R.id.txvTime) 	TextView TvTime;
			@ViewInject(R.id.txvContent)TextView TvContent;
			@ViewInject(R.id.txvFace) 	TextView TvFace;
			@ViewInject(R.id.imvImage) 	ImageView imvPhoto;
			@ViewInject(R.id.PanelInfo) View PanelInfo;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View item = convertView;
			Holder holder;
			if (item == null)
			{
				item = LayoutInflater.from(getActivity()).inflate(R.layout.reservation_hair_item, null);				
				holder = new Holder();
				ViewUtils.inject(holder, item);
				item.setTag(holder);
			}
			else
			{
				holder = (Holder) item.getTag();
			}
			
			if (OrderHairList != null)
			{
				OrderHairInfo hair = OrderHairList.get(position);
				// Image height is set to the screen width on every bind, so recycled rows get it
				// too.
				holder.imvPhoto.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
				BoboServiceApp.display(getActivity(),holder.imvPhoto,hair.cover,R.drawable.loading1_1);
				holder.TvName.setText(hair.name);
				
				// Price is formatted by BoboUtility.SetTwo behind a currency sign, and the time
				// gets a minutes suffix.
				holder.TvPrice.setText("￥"+BoboUtility.SetTwo(hair.price));
				holder.TvTime.setText(String.valueOf(hair.time)+"分钟");
				holder.TvContent.setText(hair.content);
				holder.TvFace.setText(hair.face);
				
				// The info panel shows only for entries without a url, which are the same entries
				// that open WorkDetailActivity when tapped.
				holder.PanelInfo.setVisibility(hair.url==null || hair.url.length()==0?View.VISIBLE:View.GONE);
			}
			return item;
		}
		
		@Override
		public final int getCount()
		{
			return OrderHairList == null ? 0 : OrderHairList.size();
		}
		
		@Override
		public final Object getItem(int position) 
		{
			return OrderHairList == null ? null : OrderHairList.get(position);
		}
		
		@Override
		public final long getItemId(int position) 
		{
			return position;
		}
	}
}
