/*
 * Encrypts a string with AES under a 16-character key and returns the ciphertext as lowercase
 * hexadecimal. When the key argument is null, MCU_AES_KEY is used instead.
 */
package com.fenvifen.avconsdk.crypt;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class McuAES {

	/**
	 * AES加密(128位，16字节的ASCII字符)密钥写死于程序中
	 */
	public static final String MCU_AES_KEY = "AES_KEY_16_CHARS";
	
	/**
	 * 用默认密钥加密
	 * @param data 需要加密的内容
	 * @return 小写16进制的加密字符串
	 */
	public static String Encrypt(String data) throws Exception {
		return Encrypt(data, MCU_AES_KEY);
	}
	
	/**
	 * 用指定密钥加密(需要AES的key为16位ASCII字符)
	 * @param data 需要加密的内容
	 * @return 小写16进制的加密字符串，密钥长度不对时为null
	 */
	public static String Encrypt(String data, String password) throws Exception {
		
		String key = password;
		/* 若参数密钥为空 用固定密钥代替 */
		if (password==null) {
			key = MCU_AES_KEY;
		}
		/* AES密钥长度为16位ASCII字符  */
		if (key.length()!=16) {
			Log.i("Encrypt=","Key长度不是16位");
			return null;
		}
		byte[] rawKey = key.getBytes("ASCII");
		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		// The plaintext is encoded with the platform default charset, so the same text can give
		// different bytes on platforms with different defaults.
		byte[] encrypted = cipher.doFinal(data.getBytes());
		return byte2hex(encrypted).toLowerCase();
	}

	/**
	 * 将二进制转换成16进制
	 */
	public static String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF turns a negative byte into the range 0 to 255; for example, -1
			// becomes "ff".
			stmp = (Integer.toHexString(b[n] & 0xFF));
			// A single hex digit is padded with "0", so the byte 0x0A gives "0a" and every byte
			// takes exactly two characters.
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
		}
		// Returns uppercase here; Encrypt then lowercases the result.
		return hs.toUpperCase();
	}

}
