/*
 * A bottom dialog for choosing how many people an order covers, with plus and minus buttons kept
 * between 5 and 999. Confirming copies the chosen hair product into the order, sets the count and
 * total, and starts doOrderTwoActivity with that order. SetOrderInfo and SetOrderHairInfo must
 * both be called before OK is pressed, because UpdateProductInfo reads both fields. numCount holds
 * the last parsed count and is shared between onClick and UpdateProductInfo.
 */
package com.aldezo.boboservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.OrderHairInfo;
import com.aldezo.boboservice.data.OrderInfo;
import com.aldezo.boboservice.ui.HairAddOrderActivity;
import com.aldezo.boboservice.ui.doOrderTwoActivity;
import com.aldezo.boboservice.utlity.BoboUtility;

public class NumDialog extends Dialog implements View.OnClickListener {

	private HairAddOrderActivity mActivity;

	private Context mContext;
	private EditText CNum;
	private EditText Content;
	private TextView buttonNo;
	private Window DialogWindow;
	private LinearLayout layoutRoot;
	
	private TextView Caddnum;
	private TextView CreduceNum;
	private TextView buttonOk;

	private OrderHairInfo mHairInfo;
	private OrderInfo orderInfo;
	
	/**
	 * Last count parsed from CNum, starting at the minimum of 5.
	 */
	int numCount = 5;

	public NumDialog(HairAddOrderActivity activity, Context context, int theme) {
		super(context, theme);
		mActivity = activity;
		mContext = context;

	}

	public void SetOrderInfo(OrderInfo info)
	{
		orderInfo = info;
	}
	
	public void SetOrderHairInfo(OrderHairInfo info)
	{
		mHairInfo = info;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.num_dialog);
		layoutRoot = (LinearLayout) findViewById(R.id.layout_root);
		DialogWindow = this.getWindow();
		// Anchors the window to the bottom edge at full width, with its height following the
		// content.
		DialogWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		initView();
	}
 

	private void initView() {
		Caddnum = (TextView) this.findViewById(R.id.CaddNum);
		CreduceNum = (TextView) this.findViewById(R.id.CreduceNum);
		CNum = (EditText) this.findViewById(R.id.CNum); 

		buttonNo = (TextView) findViewById(R.id.coment_cenal);
		buttonOk=  (TextView) findViewById(R.id.biaoqing); 

		buttonNo.setOnClickListener(this);
		buttonOk.setOnClickListener(this); 
		Caddnum.setOnClickListener(this); 
		CreduceNum.setOnClickListener(this);  
		
		// Puts the cursor after the existing text, so typing appends to it.
		CNum.setSelection(CNum.getText().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.CreduceNum:
			// Each branch checks for empty text before parsing, so a cleared field shows a prompt
			// instead of being parsed.
			if ("".equals(CNum.getText().toString())) {
				BoboUtility.showToast(mContext, "请输入剪发人数");
				break;
			}
			numCount = Integer.parseInt(CNum.getText().toString());
			// At 5 or below the count stays and a toast is shown, while 6 becomes 5.
			if (numCount <= 5) {
				BoboUtility.showToast(mContext, "最少5人！");
			} else {
				CNum.setText((--numCount) + "");
				CNum.setSelection(CNum.getText().length());
			}
			break;
		case R.id.CaddNum: 
			if ("".equals(CNum.getText().toString())) {
				BoboUtility.showToast(mContext, "请输入剪发人数");
				break;
			}
			numCount = Integer.parseInt(CNum.getText().toString());
			// 998 becomes 999, and at 999 the count stays and a toast is shown.
			if (numCount >= 999) {
				BoboUtility.showToast(mContext, "最多999人！");
			} else {
				CNum.setText((++numCount) + "");
				CNum.setSelection(CNum.getText().length());
			}
			break;
			
		case R.id.biaoqing: 
			
			String text=CNum.getText().toString();
			
				if("".equals(text)){
					Toast.makeText(mContext, "请输入剪发人数", Toast.LENGTH_SHORT).show();
					break;
				}
			numCount = Integer.parseInt(CNum.getText().toString());
		
			// Typed text is checked here against the lower bound: 4 is refused and 5 goes through.
			if(numCount<5){
				Toast.makeText(mContext, "请重新输入剪发人数不能少于5", Toast.LENGTH_SHORT).show();
				break;
			}
			
			UpdateProductInfo(mHairInfo);
			Intent OrderIntent = new Intent(mContext, doOrderTwoActivity.class);
			Bundle mBundle = new Bundle();
			// The order travels as a Serializable extra, with "one" set to false for the next
			// screen.
			mBundle.putSerializable("OrderInfo", orderInfo);
			mBundle.putBoolean("one", false);
			OrderIntent.putExtras(mBundle);
			mContext.startActivity(OrderIntent);
			// Dismissed after the activity starts. onCreate runs once per dialog instance, so
			// showing this instance again keeps the same views and count.
			dismiss();
			break;
		case R.id.coment_cenal:
			// Resets the field to the minimum before closing, so reopening this instance starts at
			// 5 again.
			CNum.setText("5");
			CNum.setSelection(CNum.getText().length());
			dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Overwrites the order's product fields with those of hairInfo and sets the order's kind,
	 * count and total. orderInfo and its mHairProduct must be non-null.
	 */
	public void UpdateProductInfo(OrderHairInfo hairInfo) {
		orderInfo.mHairProduct.id = hairInfo.id;
		orderInfo.mHairProduct.name = hairInfo.name;
		orderInfo.mHairProduct.price = hairInfo.price;
		
		// Total = unit price × head count, e.g. 30 × 6 = 180. It reads the mHairInfo field,
		// which is the same object onClick passes in.
		orderInfo.omoney = mHairInfo.price*numCount;
		orderInfo.num = numCount;
		
		orderInfo.mHairProduct.content = hairInfo.content;
		orderInfo.mHairProduct.cover = hairInfo.cover;
		orderInfo.mHairProduct.img = hairInfo.img;
		orderInfo.mHairProduct.imgleft = hairInfo.imgleft;
		orderInfo.mHairProduct.imgright = hairInfo.imgright;
		orderInfo.mHairProduct.imgbg = hairInfo.imgbg;
		orderInfo.mHairProduct.video = hairInfo.video;
		orderInfo.mHairProduct.face = hairInfo.face;
		orderInfo.mHairProduct.kind = hairInfo.kind;
		orderInfo.mHairProduct.url = hairInfo.url;
		orderInfo.mHairProduct.sort = hairInfo.sort;
		 
		orderInfo.kind = hairInfo.kind;
		orderInfo.orid = "";
	}

	Toast mToast;

	/**
	 * Reuses one Toast: the first call creates it, and later calls change its text and show it
	 * again, so rapid calls don't queue several toasts.
	 */
	public Toast unRepeatToast(Context context, String text) {
		if (mToast == null) {
			mToast = Toast.makeText(context, text,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
		return mToast;
	}	
	

}
