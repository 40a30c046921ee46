package com.aldezo.boboservice.utlity;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BoboImageUtility {

	/**
	 * JPEG bytes of the bitmap, for the upload.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		return baos.toByteArray();
	}
}
