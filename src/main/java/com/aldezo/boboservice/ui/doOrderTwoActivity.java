/*
 * Second booking step. It reads an OrderInfo and a "one" flag from the intent extras and shows the
 * order's images and amount. It lets the user pick a coupon (PreferentialActivity, request 10002)
 * and a hairdresser (ChooseHairActivity, request 10005). onActivityResult turns those picks into
 * Preid, info, okPay and hUid. OnPayClick copies them, with the remark, into the order before
 * handing it to the inherited doOrder.
 */
package com.aldezo.boboservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.data.HairInfo;
import com.aldezo.boboservice.data.OrderInfo;
import com.aldezo.boboservice.data.PreInfo;
import com.aldezo.boboservice.utlity.BoboUtility;

import java.text.DecimalFormat;

public class doOrderTwoActivity extends PayBaseActivity {
	/**
	 * Preid and hUid stay null until a pick is returned; OnPayClick maps a null Preid to an empty
	 * coupon.
	 */
	private String Preid;
	private String hUid;
	@ViewInject(R.id.tvPhoneNum)
	TextView edtPhone;
	@ViewInject(R.id.tv_address)
	TextView edtAddress;
	@ViewInject(R.id.tvTime)
	TextView txvServiceTime;
	@ViewInject(R.id.tvMoney)
	TextView txvMoney;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	@ViewInject(R.id.hairRemark)
	TextView hairRemark;
	@ViewInject(R.id.rgPayType)
	RadioGroup rgPayType;
	@ViewInject(R.id.isAddOrder)
	LinearLayout isAddOrder;
	@ViewInject(R.id.btnRight)
	ImageView imvRight;
	@ViewInject(R.id.btnBack)
	ImageView imvLeft;
	@ViewInject(R.id.hair_img1)
	ImageView imvImage1;
	@ViewInject(R.id.hair_img2)
	ImageView imvImage2;
	@ViewInject(R.id.hair_img3)
	ImageView imvImage3;
	@ViewInject(R.id.markPre)
	TextView markPre;
	@ViewInject(R.id.markHair)
	TextView markHair;
	@ViewInject(R.id.pftOk)
	TextView pftOk;
	@ViewInject(R.id.chooseHair)
	ImageView chooseHair;
	OrderInfo oInfo;
	PreInfo info;
	private boolean one;
	public boolean isCheck = false;
	public double okPay = 0.0;
	/** The order's amount before any coupon. */
	private double total;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_three);
		ViewUtils.inject(this);
		imvLeft.setImageResource(R.drawable.back);
		imvRight.setVisibility(View.INVISIBLE);
		txvTitle.setText("预约2/2");
		Bundle mBundle = getIntent().getExtras();
		one = mBundle.getBoolean("one");
		oInfo = (OrderInfo) mBundle.getSerializable("OrderInfo");
		// The time, address and phone section is shown only when the flag is true and the order is
		// present.
		if (oInfo != null && one) {
			isAddOrder.setVisibility(View.VISIBLE);
			txvServiceTime.setText(oInfo.bdate);
			edtAddress.setText(oInfo.address);
			edtPhone.setText(oInfo.cell);
		}
		// total keeps the amount as received, because OnPayClick overwrites oInfo.omoney. A later
		// coupon change is computed from total, not from the overwritten value.
		total = oInfo.omoney;
		// Each image URL is the product field followed by Cfgman.SetImg.
		BoboServiceApp.display(GetThis(), imvImage1,
				oInfo.mHairProduct.img + Cfgman.SetImg,
				R.drawable.loading5_4);
		BoboServiceApp.display(GetThis(), imvImage2,
				oInfo.mHairProduct.imgleft + Cfgman.SetImg,
				R.drawable.loading5_4);
		BoboServiceApp.display(GetThis(), imvImage3,
				oInfo.mHairProduct.imgbg + Cfgman.SetImg,
				R.drawable.loading5_4);
		txvMoney.setText(BoboUtility.SetTwo(oInfo.omoney));
	}

	@OnClick(R.id.btnOrder)
	protected void OnPayClick(View view) {
		oInfo.coupon = Preid == null ? "" : Preid;
		oInfo.remarks = hairRemark.getText().toString();
		oInfo.huid = hUid;
		// With a coupon the coupon price is charged, else the whole amount. The coupon price is
		// clamped at zero, so a coupon worth more than the order gives a free order.
		oInfo.omoney = info == null ? total : okPay <= 0 ? 0 : okPay;
		// A payment type is required only for a positive amount, and a WeChat choice also needs
		// bCheckWxInstalled to pass.
		if (oInfo.omoney > 0) {
			if (rgPayType.getCheckedRadioButtonId() == View.NO_ID) {
				Toast.makeText(GetThis(), "请选择支付类型！", Toast.LENGTH_SHORT).show();
				return;
			} else if (rgPayType.getCheckedRadioButtonId() == R.id.rbWx) {
				if (!bCheckWxInstalled()) {
					return;
				}
			}
		}
		// WeChat when its button is checked, Alipay otherwise, including when nothing is checked on
		// a free order.
		doOrder(one, oInfo, (rgPayType.getCheckedRadioButtonId() == R.id.rbWx ? PAY_WEIXIN
				: PAY_ALIPAY));
	}

	@OnClick(R.id.btnBack)
	protected void OnLeftButtonClick(View view) {
		this.finish();
	}

	@OnClick(R.id.chooseHair)
	protected void OnChooseHairClick(View view) {
		Intent in = new Intent(this, ChooseHairActivity.class);
		// The request codes 10005 and 10002 are the ones onActivityResult matches.
		startActivityForResult(in, 10005);
		overridePendingTransition(R.anim.activity_open, R.anim.activity_in);

	}

	@OnClick(R.id.pftOk)
	private void OnpftOkClick(View view) {
		Intent in = new Intent(this, PreferentialActivity.class);
		if (info != null) {
			// The current coupon, if any, is passed in under "info".
			in.putExtra("info", info);
		}
		startActivityForResult(in, 10002);
		overridePendingTransition(R.anim.activity_open, R.anim.activity_in);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10002 && resultCode == RESULT_OK && data != null) {
			DecimalFormat df = new DecimalFormat("0.00");
			info = (PreInfo) data.getSerializableExtra("info");
			if (info != null) {
				Preid = info.getId();
				double money = info.discount;
				markPre.setText("优惠金额：" + money);
				// Example: a total of 88.50 with a 20.25 coupon gives okPay 68.25, formatted to
				// two places. A 100 coupon is over the total and gives okPay 0 and "0.00".
				if (money <= total) {
					double okPay1 = total - money;
					okPay = Double.parseDouble(df.format(okPay1));
					txvMoney.setText(BoboUtility.SetTwo(okPay1));
				} else {
					okPay = 0;
					txvMoney.setText("0.00");
				}
			} else {
				// Clearing the coupon also leaves info null, so OnPayClick charges total again.
				Preid = null;
				markPre.setText("没有使用优惠劵");
				txvMoney.setText(BoboUtility.SetTwo(total));

			}

		}
		if (requestCode == 10005 && resultCode == RESULT_OK) {
			// A missing extra defaults to true, meaning no hairdresser was chosen; the label then
			// shows the default text and hUid becomes empty.
			boolean unResvation = data.getBooleanExtra("unResvation", true);
			if (!unResvation) {
				HairInfo hairInfo = (HairInfo) data.getSerializableExtra("hairInfo");
				if (hairInfo != null) {
					markHair.setText("指定：" + hairInfo.hName);
					hUid = hairInfo.hUid;
				}
			} else {
				markHair.setText("由”剪约“指定发型师");
				hUid = "";
			}
		}
	}
}
