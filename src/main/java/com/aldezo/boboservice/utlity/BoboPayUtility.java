package com.aldezo.boboservice.utlity;

/**
 * Callbacks of the two payment helpers.
 */
public class BoboPayUtility {

	/**
	 * iStatus as WXPayEntryActivity shows it: 0 paid, 1 failed, 2 waiting for confirmation.
	 */
	public interface OnAliPayListener {
		public void OnAliPayResult(int iStatus);
	}

	/**
	 * payStatus 3 while the request is prepared, 1 on failure (errmsg says why), 0 once it is
	 * handed to WeChat.
	 */
	public interface OnWxPayProgressListener {
		public void OnWxPayProgress(int payStatus, String errmsg);
	}
}
