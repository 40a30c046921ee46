// Stand-in for the XG push SDK's XGPushClickedResult: the notification the user opened the app from.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	String title = "";
	String content = "";

	@Override
	public String toString() {
		return "XGPushClickedResult [title=" + title + ", content=" + content + "]";
	}
}
