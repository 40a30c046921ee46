/*
 * Shows the signed-in user's saved addresses in a swipeable list and lets the user delete one or
 * mark one as the default. Loading, deleting and setting the default all go through DataHelper,
 * which answers through an asynchronous result callback. The load callback stores the result in
 * addressInfoList and refreshes SwipeAdapter, which reads that field directly. After a successful
 * delete or default change, SelectAddress runs again so the list is reloaded. Deleting the current
 * default address first asks for confirmation in a dialog.
 */
package com.aldezo.boboservice.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.AddressInfo;
import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.utlity.BoboUtility;
import com.aldezo.boboservice.utlity.CustomDialog;
import com.aldezo.boboservice.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class ComAddressActivity extends BaseActivity {
	SwipeAdapter mAdapter;
	/**
	 * Shared by unRepeatToast, so each new message replaces the text of the one toast instead of
	 * queueing another.
	 */
	Toast mToast;
	/**
	 * Set in getView to the row currently being bound, so it always holds the most recently bound
	 * item, not a selected one.
	 */
	private AddressInfo address;
	@ViewInject(R.id.listview)
	SwipeListView sListView;
	@ViewInject(R.id.btnBack)
	ImageView imvLeft;
	@ViewInject(R.id.btnRight)
	ImageView imvRight;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	/**
	 * Stays null until the first successful load; getCount treats null as an empty list.
	 */
	private List<AddressInfo> addressInfoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_address);
		ViewUtils.inject(this);

		SelectAddress();
		// The adapter gets the list's right-pane width so the fixed-width area of each row matches
		// what SwipeListView reveals on swipe.
		mAdapter = new SwipeAdapter(sListView.getRightViewWidth());
		sListView.setAdapter(mAdapter);
		sListView.setDividerHeight(1);

		imvLeft.setImageResource(R.drawable.back);
		imvRight.setVisibility(View.INVISIBLE);
		txvTitle.setText("我的常用地址");
	}

	@OnClick(R.id.btnBack)
	protected void OnLeftButtonClick(View view) {
		this.finish();
	}

	/**
	 * 查找地址
	 */
	public void SelectAddress() {
		DataHelper.Instance(this).SelectAddress(
				Cfgman.Instance(this).usrInfo.uid,
				new AsynHelper.OnResultListener() {

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam) {
						// Any status above zero counts as success; on failure the list keeps
						// whatever it showed before.
						if (mParam.mStatus > 0) {
							addressInfoList = (ArrayList<AddressInfo>) mParam.GetData();
							mAdapter.notifyDataSetChanged();
						}
					}
					
				});
	}

	/**
	 * 删除地址
	 * @param aid
	 */
	public void DeletctAddress( final int aid) {
		DataHelper.Instance(this).DelectAddress(
				aid,
				new AsynHelper.OnResultListener() {

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam) {
						if(mParam.mStatus >0){
							int count = (Integer) mParam.GetData();
							// Only exactly one removed record counts as success; a count of 0 or
							// anything else shows the failure and refresh-and-retry message.
							if (count==1) {
								BoboUtility.showToast(ComAddressActivity.this, "删除成功！");
								SelectAddress();
							}else {
								BoboUtility.showToast(ComAddressActivity.this, "删除失败 or 地址记录无效，请刷新后再试");
							}
						}
					}
					
				});
	}

	/**
	 * 设置默认地址
	 * @param aid
	 */
	public void DefaultAddress( final int aid) {
		DataHelper.Instance(this).DefaultAddress(
				aid,Cfgman.Instance(this).usrInfo.uid,
				new AsynHelper.OnResultListener() {

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam) {
						if(mParam.mStatus >0){
							int count = (Integer) mParam.GetData();
							// Unlike delete, any positive count counts as success here.
							if(count>0 ){
								unRepeatToast(ComAddressActivity.this,"设置成功！");
								SelectAddress();
							}
							else{
								unRepeatToast(ComAddressActivity.this,"设置失败！");
							}
						}
					}
					
				});
	}

	private class SwipeAdapter extends BaseAdapter {

		// 这里是右边显示的宽度
		private int mRightWidth = 0;

		public SwipeAdapter(int rightWidth) {
			mRightWidth = rightWidth;
		}

		@Override
		public int getCount() {
			return addressInfoList == null ? 0 : addressInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows look up addressInfoList by position instead of going through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(ComAddressActivity.this).inflate(R.layout.com_address_item, parent, false);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			/** 左边填满，右边使用固定宽度 */
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			holder.item_left.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			holder.item_right.setLayoutParams(lp2);
			
			address=addressInfoList.get(position);
            holder.tv_title.setText(address.aDetailed);
			// The position is stored on the view and read back at click time, so a recycled row
			// acts on the item it was last bound to.
			holder.item_right_txt.setTag(position);
			holder.item_right_txt.setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Collapses the currently swiped row before acting on the click.
							sListView.hiddenRight(sListView.mPreItemView);
							
							int number =(Integer) v.getTag();
							AddressInfo bean = addressInfoList.get(number);
							// Deleting the default address needs confirmation; with a null
							// listener, the dialog's OK button itself calls DeletctAddress.
							if (bean.aDefault ==1) {
								showAlertDialog(ComAddressActivity.this, "确认", "取消", "是否确认注销？", "提示", true, bean, null);
							} else {
								DeletctAddress( bean.aid);
							}
						}
					});
			
			holder.tv_default.setTag(position);
			holder.tv_default.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int number =(Integer) v.getTag();
							AddressInfo bean = addressInfoList.get(number);
							DefaultAddress( bean.aid);
						}
					});
			
			// A red background marks the default address, and a black one marks every other row.
			if (address.aDefault == 1)
				holder.tv_default.setBackgroundResource(R.drawable.circular_red_bg);
			else 
				holder.tv_default.setBackgroundResource(R.drawable.circular_black_bg2);
			return convertView;
		}

	}

	/**
	 * Filled by ViewUtils.inject for each inflated row and kept in the row's tag so recycled views
	 * skip the lookup.
	 */
	static class ViewHolder {
		@ViewInject(R.id.item_left)
		RelativeLayout item_left;
		@ViewInject(R.id.item_right)
		RelativeLayout item_right;
		@ViewInject(R.id.item_right_txt)
		TextView item_right_txt;
		@ViewInject(R.id.tv_title)
		TextView tv_title;
		@ViewInject(R.id.tv_default)
		Button tv_default;
	}

	public void unRepeatToast(Context context, String text) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	/**
	 * With a null ClickListener, OK dismisses the dialog and deletes info, and Cancel only
	 * dismisses it. With a listener, both buttons call that listener and info is not used. Any
	 * exception is printed and swallowed, so no dialog appears.
	 */
	public void showAlertDialog(Context context, String okText, String CancelText, String msg, String title, boolean showCancleButton, final AddressInfo info, DialogInterface.OnClickListener ClickListener) {
		try {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setMessage(msg);
			builder.setTitle(title);
			// Add the buttons
			if (ClickListener == null) {
				builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						DeletctAddress( info.aid);
					}
				});
			} else {
				builder.setPositiveButton(okText, ClickListener);
			}

			if (showCancleButton) {
				if (ClickListener == null) {
					builder.setNegativeButton(CancelText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// User cancelled the dialog
							dialog.dismiss();
						}
					});
				} else {
					builder.setNegativeButton(CancelText, ClickListener);
				}
			}
			// Create the dialog
			CustomDialog dialog = builder.create();
			// The back key and outside touches cannot close the dialog, so the user must pick a
			// button.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
