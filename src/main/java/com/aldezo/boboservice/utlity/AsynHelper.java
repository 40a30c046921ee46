package com.aldezo.boboservice.utlity;

/**
 * Holders for one asynchronous request: what it carries in and what the reply parser fills in.
 */
public class AsynHelper {

	/**
	 * One request: its result holder, the progress message ("" shows none) and the caller's
	 * listener.
	 */
	public static class AsyncContext {
		public AsynRequestParam mParam;
		public String bPrgMsg;
		public OnResultListener mResultListener;

		public AsyncContext(AsynRequestParam param, String prgMsg, OnResultListener listener) {
			mParam = param;
			bPrgMsg = prgMsg;
			mResultListener = listener;
		}
	}

	/**
	 * Filled by the reply parser: status, message and the parsed data (null until set).
	 */
	public static class AsynRequestParam {
		public int mStatus = 0;
		public String mText = "";
		public int mPageIndex = 0;
		public int mKind = 0;
		Object mData = null;

		public AsynRequestParam() {
		}

		// A paged list request: the page asked for and which list it is.
		public AsynRequestParam(int pageIndex, int kind) {
			mPageIndex = pageIndex;
			mKind = kind;
		}

		public void SetData(Object data) {
			mData = data;
		}

		public Object GetData() {
			return mData;
		}
	}

	public interface OnResultListener {
		public void OnResult(AsynRequestParam mParam);
	}
}
