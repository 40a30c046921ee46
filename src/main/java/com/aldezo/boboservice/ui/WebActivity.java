/*
 * Shows one web page whose address comes in the "url" extra, with JavaScript enabled, a progress
 * bar while the page loads and the page's own title in the header. The back button closes the
 * screen and the right button reloads the page. On destroy the WebView is hidden at once but
 * destroyed only after a delay.
 */
package com.aldezo.boboservice.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.aldezo.boboservice.R;

public class WebActivity extends BaseActivity{

	@ViewInject(R.id.btnBack)
	ImageView imvLeft;

	@ViewInject(R.id.btnRight)
	ImageView imvRight;

	@ViewInject(R.id.txvTitle)
	TextView txvTitle;
	
	@ViewInject(R.id.MainWebView02)
	WebView mainWebView;

	@ViewInject(R.id.PrgLoadBar)
	ProgressBar prgloadBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bobohairweb);
		ViewUtils.inject(this);
		imvLeft.setImageResource(R.drawable.back);
		imvRight.setImageResource(R.drawable.refresh);
		txvTitle.setText("");
		
		
		WebSettings settings = mainWebView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mainWebView.setHorizontalScrollBarEnabled(false);
		mainWebView.setWebChromeClient(new chromeClient());

		// getExtras() must not be null, so the activity has to be started with a "url" extra.
		String url = getIntent().getExtras().getString("url");
		mainWebView.loadUrl(url);
		
	}

	class chromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if(prgloadBar!=null)
			{
				// At 100 the bar is hidden. Below 100 it is shown and updated, so a reload brings
				// it back.
				if(newProgress >= 100) {
					prgloadBar.setVisibility(View.GONE);
				} else {
					prgloadBar.setVisibility(View.VISIBLE);
					prgloadBar.setProgress(newProgress);
					prgloadBar.postInvalidate();
				}
			}
		}
		@Override
		public void onReceivedTitle(WebView view, String title) 
		{
			// Replaces the empty title set in onCreate with the title the page reports.
			txvTitle.setText(title);
			super.onReceivedTitle(view, title);
		}    

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	/**
	 * 点击事件
	 */
	@OnClick(R.id.btnBack)
	protected void OnLeftButtonClick(View view) {
		finish();
	}
	
	@OnClick(R.id.btnRight)
	protected void OnRightButtonClick(View view) {
		mainWebView.reload();
	}
	
    void destoryWebView()
	{
		if(mainWebView!=null)
		{
			// The view is hidden right away, and destroy is posted on a new Handler to run after
			// the system zoom-controls timeout has passed.
			mainWebView.getSettings().setBuiltInZoomControls(true);
			mainWebView.setVisibility(View.GONE);
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mainWebView.destroy();
				}
			}, timeout);
		}
	}
    
	@Override
  	protected void onDestroy()
	{
		destoryWebView();
		super.onDestroy();
	}
}
