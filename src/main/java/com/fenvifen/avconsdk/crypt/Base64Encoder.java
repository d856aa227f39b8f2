package com.fenvifen.avconsdk.crypt;

import android.util.Base64;

/**
 * Base64 (standard alphabet, no line breaks).
 */
public class Base64Encoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Encodes the UTF-8 bytes of text.
	 */
	public static String encode(String text) {
		try {
			return encode(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
