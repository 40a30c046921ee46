package com.aldezo.boboservice.utlity.Crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) over the request query and the server's reply. The cipher text travels
 * as lower-case hex, which survives a form field and the quote stripping in DataHelper.
 */
public class AesUtility {
	private static final byte[] KEY = "bobo-service-key".getBytes(StandardCharsets.UTF_8);
	private static final byte[] IV = "bobo-service-iv0".getBytes(StandardCharsets.UTF_8);

	public static String EncryptRequest(String sPlain) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(sPlain.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : data) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String DecryptResponse(String sCrypt) {
		try {
			String hex = sCrypt.trim();
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
		return c;
	}
}
