package com.aldezo.boboservice.utlity;

import com.aldezo.boboservice.data.Cfgman;

public class QiniuUtility {

	/**
	 * The public URL of a stored key: the Qiniu domain setting followed by the key.
	 */
	public static String GenQiniuUrl(String key) {
		return Cfgman.Instance(null).QiniuDomain + key;
	}
}
