/*
 * Lets the user pick a hair product to add to an existing order, which arrives in the intent as
 * "orderInfo". The product list loads asynchronously into OrderHairList, and OrderAddHairAdapter
 * renders it. Tapping a row copies that product's fields into the order through UpdateProductInfo.
 * Then, depending on the product's kind, it either opens NumDialog with the order and product or
 * starts doOrderTwoActivity with the updated order.
 */
package com.aldezo.boboservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.OrderHairInfo;
import com.aldezo.boboservice.data.OrderInfo;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.utlity.BoboUtility;
import com.aldezo.boboservice.widget.NumDialog;

import java.util.ArrayList;

public class HairAddOrderActivity extends BaseActivity {
	OrderAddHairAdapter adapter;
	@ViewInject(R.id.btnBack)
	ImageView imvLeft;
	@ViewInject(R.id.btnRight)
	ImageView imvRight;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	@ViewInject(R.id.AddHairLv)
	ListView AddHairLv;

	private OrderInfo oInfo;
	private NumDialog numDialog;
	/**
	 * Null until the first successful load; the adapter treats null as an empty list.
	 */
	ArrayList<OrderHairInfo> OrderHairList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_hair);
		ViewUtils.inject(this);

		// Requires the launching intent to carry extras with a serialized OrderInfo under
		// "orderInfo".
		oInfo = (OrderInfo) this.getIntent().getExtras()
				.getSerializable("orderInfo");

		adapter = new OrderAddHairAdapter();
		AddHairLv.setAdapter(adapter);
		LoadOrderHair();

		numDialog = new NumDialog(this, this, R.style.MyDialogStyleBottom_Commit);

		AddHairLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only after a load, so the list is non-null whenever a row can be
				// tapped.
				OrderHairInfo hairInfo=OrderHairList.get(position);
				// The order is updated before branching, so the kind check below reads the kind
				// just copied from the chosen product, not the order's original kind.
				UpdateProductInfo(hairInfo);
				if (oInfo.kind == 4){
					numDialog.SetOrderInfo(oInfo);
					numDialog.SetOrderHairInfo(hairInfo);
					numDialog.show();
				}else {
					Intent OrderIntent = new Intent(HairAddOrderActivity.this, doOrderTwoActivity.class);
					Bundle mBundle = new Bundle();
					// The next screen reads the order under "OrderInfo", with "one" set to false.
					mBundle.putSerializable("OrderInfo", oInfo);
					mBundle.putBoolean("one", false);
					OrderIntent.putExtras(mBundle);
					startActivity(OrderIntent);
				}
			}
		});
		
		imvLeft.setImageResource(R.drawable.back);
		imvRight.setVisibility(View.INVISIBLE);
		txvTitle.setText("选择补充订单商品");
	}

	@OnClick(R.id.btnBack)
	protected void OnLeftButtonClick(View view) {
		this.finish();
	}

	public void UpdateProductInfo(OrderHairInfo hairInfo) {
		oInfo.mHairProduct.id = hairInfo.id;
		oInfo.mHairProduct.name = hairInfo.name;
		oInfo.mHairProduct.price = hairInfo.price;
		// The order amount is replaced by the single product's price.
		oInfo.omoney=hairInfo.price;
		oInfo.mHairProduct.content = hairInfo.content;
		oInfo.mHairProduct.cover = hairInfo.cover;
		oInfo.mHairProduct.img = hairInfo.img;
		oInfo.mHairProduct.imgleft = hairInfo.imgleft;
		oInfo.mHairProduct.imgright = hairInfo.imgright;
		oInfo.mHairProduct.imgbg = hairInfo.imgbg;
		oInfo.mHairProduct.video = hairInfo.video;
		oInfo.mHairProduct.face = hairInfo.face;
		oInfo.mHairProduct.kind = hairInfo.kind;
		oInfo.mHairProduct.url = hairInfo.url;
		oInfo.mHairProduct.sort = hairInfo.sort;
		oInfo.kind = hairInfo.kind;

		// The order's orid becomes empty after a product is chosen.
		oInfo.orid="";
	}

	void LoadOrderHair() {
		DataHelper.Instance(this).SelectOrderHair(new AsynHelper.OnResultListener() {
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) {
				if (mParam.mStatus > 0) {
					OrderHairList = (ArrayList<OrderHairInfo>) mParam.GetData();
					
					// Only the first entry is checked: it is dropped when it has a non-empty url,
					// and later entries with a url stay in the list.
					if (OrderHairList.size()>0) {
						OrderHairInfo one=OrderHairList.get(0);
						if (one.url != null && one.url.length()>0) {
							OrderHairList.remove(0);
						}
					}
					
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public class OrderAddHairAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				// Inflating with a null parent means the item's root layout parameters from XML
				// are not applied.
				convertView = LayoutInflater.from(HairAddOrderActivity.this)
						.inflate(R.layout.add_hair_item, null);
				holder = new Holder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (OrderHairList != null) {
				OrderHairInfo hair=OrderHairList.get(position);
				
				// The cover address gets Cfgman.SetImg appended, and loading1_1 shows while the
				// image loads.
				BoboServiceApp.display(HairAddOrderActivity.this, holder.imvHairImg, hair.cover+Cfgman.SetImg, R.drawable.loading1_1);
				holder.hairName.setText(hair.name);
				holder.hairContent.setText(hair.content);
				holder.hairTime.setText(hair.time+"分钟");
				// The price is formatted with BoboUtility.SetTwo and prefixed with the yuan sign,
				// and the time is shown in minutes.
				holder.hairMoney.setText("￥ "+BoboUtility.SetTwo(hair.price));
			}
			return convertView;
		}

		@Override
		public final int getCount() {
			return OrderHairList == null ? 0 : OrderHairList
					.size();
		}

		@Override
		public final Object getItem(int position) {
			return OrderHairList != null ? OrderHairList
					.get(position) : null;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		/**
		 * Filled by ViewUtils.inject for each inflated row and stored in the view's tag for reuse.
		 */
		class Holder {
			@ViewInject(R.id.hair_img) ImageView imvHairImg;
			@ViewInject(R.id.hairName) TextView hairName;
			@ViewInject(R.id.hairContent) TextView hairContent;
			@ViewInject(R.id.hairTime) TextView hairTime;
			@ViewInject(R.id.hairMoney) TextView hairMoney;
		}
	}
}
