package com.fenvifen.avconsdk.crypt;

import android.util.Base64;

/**
 * Base64 (standard alphabet) back to bytes.
 */
public class Base64Decoder {

	/**
	 * @return the decoded bytes, one char per byte (ISO-8859-1), so binary data such as an AES
	 * cipher text survives; AES.decrypt(String) takes this form.
	 */
	public static String decode(String text) {
		try {
			return new String(Base64.decode(text, Base64.DEFAULT), "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
