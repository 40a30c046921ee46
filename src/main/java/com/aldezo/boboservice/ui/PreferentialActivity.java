/*
 * Lets the user pick one offer from their list, redeem a new one by code, and hand the pick back
 * to the caller. The list is fetched for the logged-in uid through DataHelper: once about a second
 * after creation, again on pull-to-refresh, and again after a successful redeem. Each fetch
 * replaces preList and finds the selection again by offer id. The selection lives only in the
 * adapter, as an index into preList with -1 meaning none, and taps toggle it. Commit returns
 * RESULT_OK and carries the selected offer under "info" when there is one.
 */
package com.aldezo.boboservice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.PreInfo;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.utlity.BoboUtility;

import java.util.ArrayList;
import java.util.List;

public class PreferentialActivity extends Activity {
	public boolean falg = false;
	private String uid;
	private SelectPreAdapter adapter;
	/**
	 * Null until the first successful fetch; until then the adapter reports zero rows.
	 */
	List<PreInfo> preList;
	/**
	 * Offer the caller passed in under "info". GetPreList falls back to it as the selection to
	 * restore whenever nothing is selected in the current list.
	 */
	private PreInfo info;
	
	@ViewInject(R.id.edCode)
	EditText code;
	@ViewInject(R.id.commit)
	TextView commit;
	@ViewInject(R.id.exChangePre)
	TextView exChangePre;
	@ViewInject(R.id.listView)
	private PullToRefreshListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preferential);
		ViewUtils.inject(this);
		uid = Cfgman.Instance(this).usrInfo.uid;
		info = (PreInfo) getIntent().getSerializableExtra("info");
		InitViews();
		// The first fetch is posted one second later instead of running here; later fetches come
		// from pull-to-refresh and from a successful redeem.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				GetPreList();
			}
		}, 1000);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The refreshable list reports positions one above the adapter index, hence
				// position-1. Tapping the selected row clears the selection and tapping any other
				// row selects it, so at most one row is ever selected.
				if (position-1 == adapter.getSelectPosition()) {
					adapter.setSelectPosition(-1);
				}else {
					adapter.setSelectPosition(position-1);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	void InitViews() {
		ListView actualListView = mListView.getRefreshableView();
		actualListView
				.setOnScrollListener(new PauseOnScrollListener(BoboServiceApp
						.getBitmapUtils(this), false, true));

		// Only a pull down from the top triggers onRefresh, and it reloads the whole list.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				GetPreList();
			}
		});
		adapter = new SelectPreAdapter();
		mListView.setAdapter(adapter);
	}

	@OnClick(R.id.myPreferetial)
	private void OnmyPreferetialClick(View view) {
		finish();
		overridePendingTransition(R.anim.activity_in, R.anim.activity_close);

	}
	@OnClick(R.id.commit)
	private void OncommitClick (View view) {
		Intent data = new Intent();
		// With nothing selected the result is still RESULT_OK, but the intent carries no "info"
		// extra.
		if (adapter.getSelectPosition()!=-1) {
			data.putExtra("info", preList.get(adapter.getSelectPosition()));
		}
		setResult(RESULT_OK,data);
		finish();
		overridePendingTransition(R.anim.activity_in, R.anim.activity_close);

	}
	
	@OnClick(R.id.exChangePre)
	private void OnexChangePreClick (View view) {
		String codeText = code.getText().toString();
		// A blank or all-space code shows an error toast and sends no request. Otherwise the
		// untrimmed text is sent. The keyboard is hidden in both cases.
		if (codeText.trim().length()>0) {
			exChangePre(codeText);
		}else {
			BoboUtility.showToast(this, "您输入的验证码错误，请重新输入");
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(code.getWindowToken(),0);
	}
	
	private void exChangePre(String code){
		DataHelper.Instance(this).exChangePre(code, uid, new AsynHelper.OnResultListener() {
			
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) {
				// On success a positive count shows a toast and reloads the list so the redeemed
				// offer appears; a count of zero or less shows nothing. On failure the server's
				// message text is shown.
				if (mParam.mStatus > 0) {
					int count = (Integer) mParam.GetData();
					if (count>0) {
						BoboUtility.showToast(PreferentialActivity.this, "兑换成功");
						GetPreList();
					}
				}else {
					BoboUtility.showToast(PreferentialActivity.this, mParam.mText);
				}
			}
		});
	}

	public void GetPreList() {
		DataHelper.Instance(this).SelectPreList(uid, new AsynHelper.OnResultListener() {
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) {
				if (mParam.mStatus > 0) {
					// The selected offer, or the one chosen earlier while nothing is selected.
					PreInfo sel = adapter.getSelectPosition() == -1 ? info : preList.get(adapter.getSelectPosition());
					preList = (ArrayList<PreInfo>)mParam.GetData();
					// Indexes refer to the new list. If no id matches, nothing is selected.
					adapter.setSelectPosition(-1);
					if (preList != null && sel!=null) {
						for (int i = 0; i < preList.size(); i++) {
							if (preList.get(i).getId().equals(sel.getId())) {
								adapter.setSelectPosition(i);
								break;
							}
						}
					}
					adapter.notifyDataSetChanged();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(code.getWindowToken(),0);
				} else {
					Toast.makeText(PreferentialActivity.this, mParam.mText,
							Toast.LENGTH_LONG).show();
				}
				// Runs on success and failure alike, so the pull-to-refresh indicator always
				// stops.
				mListView.onRefreshComplete();
			}
		});
	}
	
	public class SelectPreAdapter extends BaseAdapter{
		/**
		 * Index into preList of the highlighted row, or -1 for none; it is set by taps and by
		 * GetPreList after each reload.
		 */
		private int selectPosition = -1;
		public void setSelectPosition(int selectPosition) {
			this.selectPosition = selectPosition;
		}
		
		public int getSelectPosition() {
			return selectPosition;
		}
		@Override
		public int getCount() {
			return preList == null ? 0 : preList.size();
		}

		@Override
		public Object getItem(int position) {
			return preList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: a new row gets a Holder stored as its tag, and a reused row reads
			// that Holder back.
			if (convertView == null) {

				convertView = LayoutInflater.from(PreferentialActivity.this).inflate(
						R.layout.preferntail_item, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (falg) {
				holder.ChooseImg.setVisibility(View.VISIBLE);
				
			}
			PreInfo preInfo = preList.get(position);
			// The cast drops any fraction, so a discount of 12.5 shows as ￥12.
			int discount = (int) preInfo.discount;
			holder.preMoney.setText("￥"+discount);
			holder.preName.setText(preInfo.name);
			holder.preTime.setText("截止：" + preInfo.edate);
			// Both branches set the background and the check mark on every bind, so a recycled row
			// never keeps an earlier row's highlight.
			if (selectPosition == position) {
				setViewColor(holder);
			}else {
				setDefault (holder);
			}

			return convertView;

		}
		
		public void setDefault(Holder v) {
			v.itemBg.setBackgroundColor(getResources().getColor(R.color.white));
			v.ChooseImg.setVisibility(View.GONE);
		}
		
		public void setViewColor(Holder v) {
			v.itemBg.setBackgroundColor(getResources().getColor(R.color.gray));
			v.ChooseImg.setVisibility(View.VISIBLE);
		}
		
		
		class Holder {
			@ViewInject(R.id.item_View)
			LinearLayout itemBg;
			@ViewInject(R.id.choose)
			ImageView ChooseImg;
			@ViewInject(R.id.preMoney)
			TextView preMoney;
			@ViewInject(R.id.preName)
			TextView preName;
			@ViewInject(R.id.preTime)
			TextView preTime;
		}
	}
}
