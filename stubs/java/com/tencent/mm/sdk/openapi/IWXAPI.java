// Stand-in for the WeChat SDK's IWXAPI: the app's handle to the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** Hands a request to WeChat; false when it could not be sent. */
	boolean sendReq(BaseReq req);

	/** Delivers WeChat's answer carried by the intent to the handler; false when there is none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
