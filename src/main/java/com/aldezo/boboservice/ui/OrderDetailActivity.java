/*
 * Shows one order fetched by id and lets the user act on it according to its status. onCreate
 * reads the "oid" extra and calls doGetOrderDetail. Its asynchronous callback stores the result in
 * oInfo, fills the text and image views, then calls SetOrderStatus to choose which buttons are
 * visible. The pay, comment, add-order and cancel actions all read oInfo, so they depend on a load
 * having succeeded. Cancelling goes through a confirmation dialog to OrderCancel, which sets the
 * status to 0 and reloads the order so the views redraw for the cancelled state.
 */
package com.aldezo.boboservice.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.Cfgman;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.data.OrderInfo;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.utlity.BoboUtility;
import com.aldezo.boboservice.utlity.CustomDialog;
import com.aldezo.boboservice.utlity.QiniuUtility;

public class OrderDetailActivity extends PayBaseActivity {

	@ViewInject(R.id.btnBack)
	ImageView imvLeft;
	@ViewInject(R.id.btnRight)
	ImageView imvRight;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	@ViewInject(R.id.txvOrderStatus)
	TextView txvOrderStatus;
	@ViewInject(R.id.orderNum)
	TextView orderNum;
	@ViewInject(R.id.orderTime)
	TextView orderTime;
	@ViewInject(R.id.txvContent)
	TextView txvContent;
	@ViewInject(R.id.hairImg1)
	ImageView hairImg1;
	@ViewInject(R.id.hairImg2)
	ImageView hairImg2;
	@ViewInject(R.id.txvHairName)
	TextView txvHairName;
	@ViewInject(R.id.txvHairPrice)
	TextView txvHairPrice;
	@ViewInject(R.id.imvhLogo)
	ImageView imvhLogo;
	@ViewInject(R.id.txvhName)
	TextView txvhName;
	@ViewInject(R.id.txvPrice)
	TextView txvPrice;
	@ViewInject(R.id.rgPayType)
	RadioGroup rgPayType;
	@ViewInject(R.id.btnPay)
	Button btnPay;
	@ViewInject(R.id.btnComment)
	Button btnComment;
	@ViewInject(R.id.txvServiceTime)
	TextView txvServiceTime;
	@ViewInject(R.id.btnCancelOrder)
	TextView btnCancelOrder;
	@ViewInject(R.id.btnAddOrder)
	TextView btnAddOrder;

	/**
	 * Order id from the launching intent; doGetOrderDetail uses it for the first load and for each
	 * reload after a cancel.
	 */
	String oid;
	/**
	 * Last successfully loaded order; it is replaced on each successful load and left unchanged
	 * when a load fails.
	 */
	OrderInfo oInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_status);
		ViewUtils.inject(this);
		imvLeft.setImageResource(R.drawable.back);
		imvRight.setVisibility(View.INVISIBLE);
		txvTitle.setText("订单详情");

		// The launcher must supply the order id as an "oid" string extra in its extras bundle.
		oid = this.getIntent().getExtras().getString("oid");
		doGetOrderDetail();

	}

	/**
	 * Requests the order by oid; when mStatus is zero or negative the callback does nothing, so
	 * the views keep whatever they showed before.
	 */
	void doGetOrderDetail() {
		DataHelper.Instance(this).GetOrderDetail(oid,
				new AsynHelper.OnResultListener() {

					@Override
					public void OnResult(AsynHelper.AsynRequestParam mParam) {
						if (mParam.mStatus > 0) {
							oInfo = (OrderInfo) mParam.GetData();

							orderNum.setText("订单号：" + oInfo.orid);
							orderTime.setText("下单时间：" + oInfo.bdate);
							txvServiceTime.setText("上门服务时间：" + oInfo.osDate);
							txvContent.setText(oInfo.mHairProduct.content);

							// Runs after the shared fields are filled, so the status text and
							// button visibility reflect the freshly loaded order.
							SetOrderStatus();
							// SetTwo formats the amount for display only; payment later uses the
							// raw omoney value.
							txvPrice.setText("应付金额：￥" + BoboUtility.SetTwo(oInfo.omoney));

							txvHairName.setText(oInfo.mHairProduct.name);
							txvHairPrice.setText("￥" + BoboUtility.SetTwo(oInfo.mHairProduct.price));

							// Product images load by URL with the Cfgman.SetImg suffix appended,
							// and the loading drawable shows until each arrives.
							BoboServiceApp.display(GetThis(), hairImg1, oInfo.mHairProduct.img
									+ Cfgman.SetImg, R.drawable.loading5_4);
                            BoboServiceApp.display(GetThis(), hairImg2, oInfo.mHairProduct.imgleft
                                    + Cfgman.SetImg, R.drawable.loading5_4);

							// A null or empty hulogo falls back to the bundled default logo
							// instead of building a Qiniu URL.
							if (oInfo.hulogo != null && oInfo.hulogo.length() > 0)
								BoboServiceApp.display(GetThis(), imvhLogo, QiniuUtility.GenQiniuUrl(oInfo.hulogo),
										R.drawable.loading1_1);
							else
								imvhLogo.setImageResource(R.drawable.mainpage_ulogo);

							txvhName.setText(oInfo.huname);

						}
					}
				});
	}

	/**
	 * Maps oInfo.orderstatus to the status text and view visibility. Only statuses 0 and 1 set
	 * every pay-related control; the other cases touch fewer views, so anything they skip keeps
	 * its layout default or an earlier state. A value outside -1 to 6 changes nothing.
	 */
	void SetOrderStatus() {

		switch (oInfo.orderstatus) {
		case -1:
			txvOrderStatus.setText("订单已退款");
			break;
		case 0:
			txvOrderStatus.setText("订单已取消");
			// A cancelled order hides the service time, the price, and all pay and cancel
			// controls.
			txvServiceTime.setVisibility(View.GONE);
			txvPrice.setVisibility(View.GONE);
			rgPayType.setVisibility(View.GONE);
			btnPay.setVisibility(View.GONE);
			btnCancelOrder.setVisibility(View.GONE);
			break;
		case 1:
			txvOrderStatus.setText("订单未支付");
			txvServiceTime.setVisibility(View.VISIBLE);
			txvPrice.setVisibility(View.VISIBLE);
			rgPayType.setVisibility(View.VISIBLE);
			btnPay.setVisibility(View.VISIBLE);
			btnCancelOrder.setVisibility(View.VISIBLE);
			break;
		// Statuses 2 through 5 fall through to one shared branch. For example, status 4 shows
		// service time and price, fails the check for 3, and gets the awaiting-confirmation text.
		case 2:

		case 3:

		case 4:

		case 5:
			txvServiceTime.setVisibility(View.VISIBLE);
			txvPrice.setVisibility(View.VISIBLE);
			if (oInfo.orderstatus == 3) {
				txvOrderStatus.setText("订单已支付（已派遣）");

				// Only status 3 in this branch offers an add-on order, which opens
				// HairAddOrderActivity with the whole order as the serializable "orderInfo" extra.
				btnAddOrder.setVisibility(View.VISIBLE);

				btnAddOrder.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(OrderDetailActivity.this, HairAddOrderActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("orderInfo", oInfo);
						in.putExtras(mBundle);
						startActivity(in);

					}
				});
			} else
				txvOrderStatus.setText("订单已支付（等待确认）");
			break;
		case 6:
			txvOrderStatus.setText("订单已完成");
			// The comment button appears only for completed orders whose Iscomment flag is false.
			if (!oInfo.Iscomment)
				btnComment.setVisibility(View.VISIBLE);

			btnAddOrder.setVisibility(View.VISIBLE);
			btnAddOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(OrderDetailActivity.this, HairAddOrderActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("orderInfo", oInfo);
					in.putExtras(mBundle);
					startActivity(in);

				}
			});

			break;
		}
	}

	@OnClick(R.id.btnBack)
	protected void OnLeftButtonClick(View view) {
		finish();
	}

	@OnClick(R.id.btnPay)
	protected void OnbtnPayClick(View view) {
		// NO_ID means no payment type is checked; otherwise rbWx selects WeChat Pay and any other
		// checked button selects Alipay.
		if (rgPayType.getCheckedRadioButtonId() == View.NO_ID) {
			Toast.makeText(GetThis(), "请选择支付类型！", Toast.LENGTH_SHORT).show();
		} else {
			doOrder(true, oInfo, (rgPayType.getCheckedRadioButtonId() == R.id.rbWx) ? PAY_WEIXIN : PAY_ALIPAY);
		}
	}

	@OnClick(R.id.btnComment)
	protected void OnbtnCommentClick(View view) {
		Intent IntComment = new Intent(this, OrderCommentActivity.class);
		Bundle mBundle = new Bundle();
		// The order's huid is handed to the comment screen under the key "euid".
		mBundle.putString("oid", oInfo.oid);
		mBundle.putString("euid", oInfo.huid);
		IntComment.putExtras(mBundle);
		startActivity(IntComment);
	}

	@OnClick(R.id.btnCancelOrder)
	protected void OnbtnCancelOrderClick(View view) {
		// Passing a null listener makes showAlertDialog wire its own buttons, so confirming calls
		// OrderCancel.
		showAlertDialog(this, "确认", "取消", "是否确认取消订单？", "提示", true, null);
	}

	void OrderCancel() {
		// Sets the status to 0. On success the order is reloaded so SetOrderStatus redraws it as
		// cancelled; on failure a toast is shown and the views stay as they are.
		DataHelper.Instance(this).ChangeOrderStatus(oInfo.oid, 0, new AsynHelper.OnResultListener() {

			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) {
				if (mParam.mStatus > 0) {
					doGetOrderDetail();
				} else {
					Toast.makeText(GetThis(), "修改订单状态失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Builds a CustomDialog. With a null ClickListener, the positive button dismisses the dialog
	 * and cancels the order, and the negative button only dismisses it; with a listener, both
	 * buttons use that listener. The negative button is added only when showCancleButton is true.
	 * Any exception while building or showing the dialog is printed and swallowed.
	 */
	public void showAlertDialog(Context context, String okText, String CancelText, String msg, String title,
			boolean showCancleButton, DialogInterface.OnClickListener ClickListener) {
		try {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setMessage(msg);
			builder.setTitle(title);

			if (ClickListener == null)
				builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						OrderCancel();
					}
				});
			else
				builder.setPositiveButton(okText, ClickListener);

			if (showCancleButton) {
				if (ClickListener == null)
					builder.setNegativeButton(CancelText, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				else
					builder.setNegativeButton(CancelText, ClickListener);
			}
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
