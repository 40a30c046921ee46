/*
 * Shows the outcome of a payment as one of three panels. When the extras carry a PayType equal to
 * PayBaseActivity.PAY_ALIPAY, the PayResult code in the extras is displayed directly. In every
 * other case, including no extras, the intent is passed to the WeChat API. That API reports back
 * through onResp, which maps errCode to PAY_OK or PAY_FALSE. Both paths end in ProcessResult, and
 * both buttons return to MainActivity.
 */
package com.aldezo.boboservice.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.ui.BaseActivity;
import com.aldezo.boboservice.ui.MainActivity;
import com.aldezo.boboservice.ui.PayBaseActivity;
import com.aldezo.boboservice.utlity.wexinPay.WeixinPayUtility;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@ViewInject(R.id.btnBack)
	ImageView imvLeft;
	@ViewInject(R.id.btnRight)
	ImageView imvRight;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	@ViewInject(R.id.orderPayOk)
	LinearLayout orderPayOK;
	@ViewInject(R.id.orderPayFail)
	LinearLayout orderPayFail;
	@ViewInject(R.id.orderPayWait)
	LinearLayout orderPayWait;
	@ViewInject(R.id.lookOrder)
	Button btnlookOrder;
	@ViewInject(R.id.goHome)
	Button btnGoHome;
	
	private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_status);
        // Binds the annotated fields and click handlers. It must run after setContentView, because
        // the views are looked up in that layout, and before the view calls below, which would
        // otherwise use null fields.
        ViewUtils.inject(this);
        
        imvLeft.setImageResource(R.drawable.back);
        imvRight.setVisibility(View.INVISIBLE);
        
		Bundle mBundle=this.getIntent().getExtras();
		if (mBundle!=null){
	        // getInt returns 0 when the key is absent, so a missing PayType is compared as 0.
	        int intPayType = mBundle.getInt("PayType");
	        
	        if (intPayType==PayBaseActivity.PAY_ALIPAY){  // result is passed in directly by the caller
	        	// A missing PayResult also reads as 0, which ProcessResult shows as PAY_OK.
	        	int intPayResult = mBundle.getInt("PayResult");
	        	ProcessResult(intPayResult);
	        }
	        else {
	        	api = WeixinPayUtility.getWxApi(this);
	        	api.handleIntent(getIntent(), this);
	        }
	        	
		}
		else {
			api = WeixinPayUtility.getWxApi(this);
	        api.handleIntent(getIntent(), this);
		}
		
    }
	
	@OnClick(R.id.btnBack)
	protected void OnLeftButtonClick(View view) {
		this.finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent returns the newest one, not the intent that
		// first created the screen.
		setIntent(intent);
		// A screen opened with a PayType 1 result has no api yet.
		if (api == null)
			api = WeixinPayUtility.getWxApi(this);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Only errCode 0 counts as success; every other code shows the failure panel.
			ProcessResult(resp.errCode==0?PAY_OK:PAY_FALSE);
		}
	}
	final static int PAY_OK=0,PAY_FALSE=1,PAY_WAIT=2;
	/**
	 * Status values other than 0, 1 and 2 change nothing. Each call only reveals a panel and hides
	 * none.
	 */
	void ProcessResult(int Status){
		if (Status==PAY_OK) {
			txvTitle.setText("支付成功");
			orderPayOK.setVisibility(View.VISIBLE);
		}
		else if (Status==PAY_FALSE) {
			txvTitle.setText("支付失败");
			orderPayFail.setVisibility(View.VISIBLE);
		}
		else if (Status==PAY_WAIT){
			txvTitle.setText("等待确认");
			orderPayWait.setVisibility(View.VISIBLE);
		}
	}
	@OnClick(R.id.lookOrder)
	protected void OnLookOrderClick(View view) {
		Intent mIntent=new Intent(this,MainActivity.class);
		// Together these flags finish any activities above an existing MainActivity and hand it
		// this intent instead of creating a new instance.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mIntent.putExtra("goOrder", true);
		this.startActivity(mIntent);
	}
	@OnClick(R.id.goHome)
	protected void OnGoHomeClick(View view) {
		Intent mIntent=new Intent(this,MainActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.startActivity(mIntent);
	}
}
