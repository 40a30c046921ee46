// Stand-in for the WeChat SDK's BaseReq: a request to WeChat, typed by a ConstantsAPI command.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}
