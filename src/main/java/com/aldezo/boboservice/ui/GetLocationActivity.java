/*
 * Takes a typed address, geocodes it within Shanghai through MKSearch and, once the map listener
 * gets a point, asks DataHelper whether that point lies in the service area. Control runs from the
 * OK click to geocode, onGetAddrResult, VerifyAddress and then the server's answer. Inside the
 * area, the screen finishes with RESULT_OK. Outside it, or when the request fails, a toast shows
 * and the screen stays open for another try.
 */
package com.aldezo.boboservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.DataHelper;
import com.aldezo.boboservice.utlity.AsynHelper;
import com.aldezo.boboservice.utlity.BoboUtility;

/**
 * The user types the service address. It is geocoded through the map service and checked against
 * the service area; inside, the result carries CurLocationCoor {lat, lon} and CurLocationDetail.
 */
public class GetLocationActivity extends BaseActivity {
	@ViewInject(R.id.btnBack)
	ImageView imvLeft;
	@ViewInject(R.id.btnRight)
	ImageView imvRight;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	@ViewInject(R.id.edtAddress)
	EditText edtAddress;
	MKSearch mSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_location);
		ViewUtils.inject(this);

		imvLeft.setImageResource(R.drawable.back);
		imvRight.setVisibility(View.INVISIBLE);
		txvTitle.setText("输入服务地址");

		mSearch = new MKSearch();
		// The search is bound to the application's map manager mBMapMan, shared through
		// BoboServiceApp.
		mSearch.init(((BoboServiceApp) getApplication()).mBMapMan, new MKSearchListener() {
			@Override
			public void onGetAddrResult(MKAddrInfo res, int iError) {
				// A nonzero error code and a null result both count as not found; only a located
				// point goes on to the area check.
				if (iError != 0 || res == null)
					BoboUtility.showToast(GetThis(), "找不到该地址，请输入详细地址");
				else
					VerifyAddress(res);
			}
		});
	}

	@OnClick(R.id.btnBack)
	protected void OnLeftButtonClick(View view) {
		this.finish();
	}

	@OnClick(R.id.btnOk)
	protected void OnbtnOkClick(View view) {
		String address = edtAddress.getText().toString().trim();
		// The text is trimmed first, so an address of only spaces counts as empty and no search
		// starts.
		if (address.length() <= 0)
			BoboUtility.showToast(this, "请输入服务地址！");
		else
			mSearch.geocode(address, "上海");
	}

	void VerifyAddress(final MKAddrInfo res) {
		// The coordinates are kept as strings because the same values go to the server check and,
		// if accepted, into the result extras.
		final String lat = String.valueOf(res.lat);
		final String lon = String.valueOf(res.lon);
		// VerifyAddress takes longitude before latitude, while the result array holds latitude
		// first.
		DataHelper.Instance(this).VerifyAddress(lon, lat, new AsynHelper.OnResultListener() {
			@Override
			public void OnResult(AsynHelper.AsynRequestParam mParam) {
				// Data is the server's count, set only for status 1; above 0 means inside the area.
				if (mParam.mStatus > 0 && mParam.GetData() != null && (Integer) mParam.GetData() > 0) {
					Intent data = new Intent();
					data.putExtra("CurLocationCoor", new String[] { lat, lon });
					data.putExtra("CurLocationDetail", res.strAddr);
					setResult(RESULT_OK, data);
					finish();
				} else if (mParam.mStatus > 0) {
					BoboUtility.showToast(GetThis(), "不在服务区域");
				} else if (mParam.mText != null && mParam.mText.length() > 0) {
					BoboUtility.showToast(GetThis(), mParam.mText);
				}
			}
		});
	}
}
