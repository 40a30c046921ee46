/*
 * Shows a featured hairstyle passed in as the serializable "PreciseInfo" extra, with its name,
 * city text, photo and logo. The back button closes the screen. The right-hand button and the logo
 * both call GoMasterPage, which opens MasterInfoActivity for the entry's npuid and npname.
 */
package com.aldezo.boboservice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.BoboServiceApp;
import com.aldezo.boboservice.R;
import com.aldezo.boboservice.data.PreciseMainInfo;
import com.aldezo.boboservice.widget.ImageViewPlus;

public class PreciseDetailActivity extends BaseActivity{
	
	
	@ViewInject(R.id.btnBack)
	ImageView imvLeft;
	@ViewInject(R.id.btnRight)
	ImageView imvRight;
	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	@ViewInject(R.id.imvPhoto)
	ImageView imvPhoto;
	@ViewInject(R.id.txvName)
	TextView txvName;
	@ViewInject(R.id.txvCity)
	TextView txvCity;
	@ViewInject(R.id.imvLogo)
	ImageViewPlus imvLogo;
	
	PreciseMainInfo info;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.precise_hair);
		ViewUtils.inject(this);
		imvLeft.setImageResource(R.drawable.back);
        imvLeft.setVisibility(View.VISIBLE);
        imvRight.setImageResource(R.drawable.more);
        imvRight.setVisibility(View.VISIBLE);
        txvTitle.setText("精选发型");
        // The launcher must supply "PreciseInfo"; info is kept in a field because GoMasterPage
        // reads it later.
        info=(PreciseMainInfo) this.getIntent().getExtras().getSerializable("PreciseInfo");
        txvCity.setText(info.didname);
        txvName.setText(info.npname);
     
        // Both images load by URL, and a loading placeholder shows until each one arrives.
        BoboServiceApp.display(this, imvPhoto, info.npimageart,R.drawable.loading5_4);
        BoboServiceApp.display(this,imvLogo, info.nplogo, R.drawable.loading1_1);
	}
	
	
	@OnClick(R.id.btnBack)
    protected void OnLeftButtonClick(View view) {
        finish();

    }

    @OnClick(R.id.btnRight)
    protected void OnRightButtonClick(View view) {
        GoMasterPage();
    }

    @OnClick(R.id.imvLogo)
    protected void OnImvLogoClick(View view) {
        GoMasterPage();
    }

    /**
     * Opens MasterInfoActivity with the entry's npuid under "mid" and npname under "mname", both
     * taken from the info read in onCreate.
     */
    void GoMasterPage() {
        Intent masterActivity = new Intent(GetThis(), MasterInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("mid", info.npuid);
        mBundle.putString("mname", info.npname);
        masterActivity.putExtras(mBundle);
        startActivity(masterActivity);
    }

}
