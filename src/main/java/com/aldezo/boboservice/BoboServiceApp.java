/*
 * Application object that, at process start, turns off MobclickAgent's automatic activity duration
 * tracking and starts a BMapManager with callbacks that ignore their error codes. It also holds
 * one lazily built BitmapUtils, and every display call goes through it, so the cache settings here
 * apply to all image loads.
 */
package com.aldezo.boboservice;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.aldezo.boboservice.utlity.BoboUtility;

public class BoboServiceApp extends Application {
	private static BitmapUtils bitmapUtils;
	private static final float MemoryCachePersent = 0.2f; // 20% of app memory
															// size
	private static final int diskCacheSize = 1024 * 1024 * 200; // 200M
	public BMapManager mBMapMan = null;

	@Override
	public void onCreate() {
		// Pages are reported by hand (BaseActivity, BaseFragment), which Umeng ignores while it tracks activities itself.
		MobclickAgent.openActivityDurationTrack(false);
		mBMapMan = new BMapManager(getApplicationContext());
		mBMapMan.init(new MKGeneralListener() {
			@Override
			public void onGetPermissionState(int iError) {
			}

			@Override
			public void onGetNetworkState(int iError) {
			}
		});
	}

	public BoboServiceApp() {
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * BitmapUtils Impletion
	 */
	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context, BoboUtility.GetApplicationRootPath("cache"), MemoryCachePersent, diskCacheSize);
			bitmapUtils.configDiskCacheEnabled(true).configMemoryCacheEnabled(true);
		}
		return bitmapUtils;
	}

	public static <T extends View> void display(Context mContext, T container, String uri, int resoure_id) {
		// The loading image is configured on the shared instance before each display call.
		getBitmapUtils(mContext).configDefaultLoadingImage(resoure_id).display(container, uri);
	}

}
