// Stand-in for the XG push SDK's XGPushManager: no push service here. Registration always succeeds
// with this device's token (SHA-1 hex of ANDROID_ID and package name), given to the callback on the
// main thread; no notification ever arrives, so none is ever clicked.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;

public class XGPushManager {
	static XGBasicPushNotificationBuilder sDefaultBuilder;

	public static boolean isEnableService(Context context) {
		return true;
	}

	public static void registerPush(Context context, final XGIOperateCallback callback) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
				+ ":" + context.getPackageName();
		StringBuilder token = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("SHA-1").digest(id.getBytes("UTF-8")))
				token.append(String.format("%02x", b));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		final String sToken = token.toString();
		if (XGPushConfig.sDebug)
			Log.d("TPush", "register push success. token:" + sToken);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(sToken, 0);
			}
		});
	}

	public static void setDefaultNotificationBuilder(Context context, XGBasicPushNotificationBuilder builder) {
		sDefaultBuilder = builder;
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return null;
	}

	public static void onActivityStoped(Activity activity) {
	}
}
