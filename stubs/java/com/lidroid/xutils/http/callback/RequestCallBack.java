// Stand-in for xUtils 2's RequestCallBack: HttpUtils calls onStart, then onSuccess or onFailure,
// all on the main thread; userTag is the caller's own object.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	protected Object userTag;

	public RequestCallBack(Object userTag) {
		this.userTag = userTag;
	}

	public void onStart() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
