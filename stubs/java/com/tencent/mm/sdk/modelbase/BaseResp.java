// Stand-in for the WeChat SDK's BaseResp: WeChat's answer, typed by a ConstantsAPI command;
// errCode 0 means success.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
