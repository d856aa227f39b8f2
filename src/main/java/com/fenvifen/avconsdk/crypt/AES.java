package com.fenvifen.avconsdk.crypt;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with the program's fixed key, for the meeting-share code:
 * encrypt(bytes) then Base64Encoder.encode; Base64Decoder.decode then decrypt(String).
 */
public class AES {

	private final SecretKeySpec mKey;

	public AES() {
		mKey = new SecretKeySpec(McuAES.MCU_AES_KEY.getBytes(java.nio.charset.Charset.forName("US-ASCII")), "AES");
	}

	public byte[] encrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, mKey);
		return cipher.doFinal(data);
	}

	/**
	 * @param data cipher bytes, one char per byte (as Base64Decoder.decode gives them)
	 * @return the UTF-8 plain text
	 */
	public String decrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, mKey);
		return new String(cipher.doFinal(data.getBytes("ISO-8859-1")), "UTF-8");
	}
}
