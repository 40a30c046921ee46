/*
 * Lists the signed-in user's orders a page at a time in a pull-to-refresh list. Pulling down
 * resets iCurPageIndex to 1 and reloads; pulling up advances it and fetches the next page. The
 * reply in doGetOrderList replaces OrderList on page 1 and appends on later pages, and
 * ImageListAdapter reads OrderList directly, so notifyDataSetChanged is all a redraw needs.
 * Tapping a row opens OrderDetailActivity with that order's oid.
 */
package com.aldezo.boboservice.ui.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.OrderInfo;
import com.aldezo.boboservice.ui.OrderDetailActivity;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.utlity.BoboUtility;

import java.util.ArrayList;

public class MyOrderFragment extends BaseFragment {
	
	@ViewInject(R.id.lvOrder)
    private PullToRefreshListView lvOrders;
	ImageListAdapter tAdapter;	
	ArrayList<OrderInfo> OrderList = null;
	
	/**
	 * Pages start at 1; the pull handlers change it before each request and the reply reads it to
	 * choose between replace and append.
	 */
	int iCurPageIndex = 1;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_order, container, false);
		ViewUtils.inject(this, view);
		InitViews();
		
		doGetOrderList();
		return view;
	}
	
	@OnItemClick(R.id.lvOrder)
    public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
		// 第0项是列表头部，数据下标需减1
		if(position != 0)
		{
	        Intent OrderDetail = new Intent(getActivity(),OrderDetailActivity.class);  
	        Bundle mBundle = new Bundle();
	        // For example, tapping list position 3 opens the order at OrderList index 2.
	        mBundle.putSerializable("oid", OrderList.get(position - 1).oid);
	        OrderDetail.putExtras(mBundle);
	        getActivity().startActivity(OrderDetail);
		}
    }
	
	void InitViews()
	{
		ListView actualListView = lvOrders.getRefreshableView();
		// Image loads keep running during a slow scroll but pause during a fling, so a fast swipe
		// does not start a load for every row passing by.
		actualListView.setOnScrollListener(new PauseOnScrollListener(BoboServiceApp.getBitmapUtils(getActivity()), false, true));
        
        // BOTH turns on pull-down and pull-up, which feed the two handlers below.
        lvOrders.setMode(PullToRefreshBase.Mode.BOTH);
        lvOrders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				iCurPageIndex = 1;
				doGetOrderList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				iCurPageIndex++;
				doGetOrderList();
			}
		});
 
        tAdapter = new ImageListAdapter(getActivity());
        lvOrders.setAdapter(tAdapter);
	}

	void doGetOrderList()
	{
		DataHelper.Instance(getActivity()).GetMyOrder(
				Cfgman.Instance(getActivity()).usrInfo.uid,
				iCurPageIndex, new AsynHelper.OnResultListener() {
			
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) {
				if(mParam.mStatus > 0)
				{
					// The first reply or page 1 replaces the list, so a pull-down drops rows kept
					// from earlier pages; any later page is appended.
					if(OrderList == null || iCurPageIndex == 1)
						OrderList = (ArrayList<OrderInfo>)mParam.GetData();
					else
						OrderList.addAll((ArrayList<OrderInfo>)mParam.GetData());
					tAdapter.notifyDataSetChanged();
				}
				else
				{
					// The page that failed is asked for again by the next pull.
					iCurPageIndex--;
				}
				
				// Runs on success and failure alike so the pull indicator stops either way.
				lvOrders.onRefreshComplete();
			}
		});
	}
	
	private class ImageItemHolder
	{
		@ViewInject(R.id.txvName)
		private TextView txvName;
		@ViewInject(R.id.txvDate)
		private TextView txvDate;
		@ViewInject(R.id.head1)
		private ImageView imgHeader1;
		@ViewInject(R.id.head2)
		private ImageView imgHeader2;
		@ViewInject(R.id.txvStatus)
		private TextView txvStatus;
		@ViewInject(R.id.PanelStatus)
		private View PanelStatus;
	}
	
	private class ImageListAdapter extends BaseAdapter
	{
		private final LayoutInflater mInflater;
		
		 public ImageListAdapter(Context context) {
			 mInflater = LayoutInflater.from(context);
		 }
		@Override
		public int getCount() {
			// Reports zero rows until the first reply sets OrderList, so the list can be bound
			// before any data exists.
			return (OrderList == null)?0:OrderList.size();
		}
		@Override
		public Object getItem(int position) {
			return OrderList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageItemHolder holder;
            // Rows are recycled: a new row is inflated and its holder injected once, and later
            // calls reuse the holder kept in the row's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.order_item, null);
                holder = new ImageItemHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageItemHolder) convertView.getTag();
            }
            
            OrderInfo mInfo = OrderList.get(position);
            holder.txvName.setText(mInfo.mHairProduct.name);
            
			// Keeps month, day, hour and minute from the server's full date-time, dropping the
			// year and seconds.
			String newDate = BoboUtility.FormatDateTime(mInfo.bdate,
					"yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
           	Spannable WordtoSpan = new SpannableString(newDate);
           	// Only the text before the first space, the month-day part, gets the 24 dp size; the
           	// time after it keeps the view's own size.
           	WordtoSpan.setSpan(new AbsoluteSizeSpan(BoboUtility.dip2px(getActivity(), 24)), 0, newDate.indexOf(' '), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           	holder.txvDate.setText(WordtoSpan);
           	
           	// Both images append Cfgman.SetImg to the stored path before loading, with the loading
           	// placeholder shown until the image arrives.
           	BoboServiceApp.display(getActivity(), holder.imgHeader1, mInfo.mHairProduct.img + Cfgman.SetImg, R.drawable.loading5_4);
           	BoboServiceApp.display(getActivity(), holder.imgHeader2, mInfo.mHairProduct.imgleft + Cfgman.SetImg, R.drawable.loading5_4);
           	
            // Maps the order status to a label plus one colour used for both the text and the
            // status panel: -1 refunded, 0 cancelled, 1 awaiting payment, 2 to 5 paid, 6
            // completed, anything else a dash.
            switch (mInfo.orderstatus) {
			case -1:
				holder.txvStatus.setText("已退款");
				holder.txvStatus.setTextColor(Color.parseColor("#000000"));
				holder.PanelStatus.setBackgroundColor(Color.parseColor("#000000"));
				break;
			case 0:
				holder.txvStatus.setText("已取消");
				holder.txvStatus.setTextColor(getResources().getColor(R.color.gray));
				holder.PanelStatus.setBackgroundColor(getResources().getColor(R.color.gray));
				break;
			case 1:
				holder.txvStatus.setText("待支付");
				holder.txvStatus.setTextColor(Color.parseColor("#ea6f70"));
				holder.PanelStatus.setBackgroundColor(Color.parseColor("#ea6f70"));
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				holder.txvStatus.setTextColor(Color.parseColor("#98d3fd"));
				holder.PanelStatus.setBackgroundColor(Color.parseColor("#98d3fd"));
				// Within the paid group only 3 reads as dispatched; 2, 4 and 5 show awaiting
				// confirmation.
				if(mInfo.orderstatus == 3)
					holder.txvStatus.setText("已支付（已派遣）");
				else
					holder.txvStatus.setText("已支付（等待确认）");
				break;
			case 6:
				holder.txvStatus.setText("已完成");
				holder.txvStatus.setTextColor(Color.parseColor("#acacaf"));
				holder.PanelStatus.setBackgroundColor(Color.parseColor("#acacaf"));
				break;
	
			default:
				holder.txvStatus.setText("--");
				holder.txvStatus.setTextColor(Color.parseColor("#000000"));
				holder.PanelStatus.setBackgroundColor(Color.parseColor("#000000"));
				break;
			}
            
            return convertView;
		}
	}
}
