/*
 * Encrypts a string with AES under a key of exactly 16 characters and returns the ciphertext as
 * lowercase hex, or null for a null or wrong-length key; byte2hex does the hex step and returns
 * uppercase on its own.
 */
package org.fenvifen.jni;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密
 * Encrypt AES加密
 */
public class MyAES {
    //加密字段
    public static String Encrypt(String SourceID, String KEY) throws Exception {
        if (KEY == null) {
            Log.i("Encrypt=", "Key为空null");
            return null;
        }

        // 判断Key是否为16位
        if (KEY.length() != 16) {
            Log.i("Encrypt=", "Key长度不是16位");
            return null;
        }

        byte[] raw = KEY.getBytes("ASCII");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(SourceID.getBytes());

        return byte2hex(encrypted).toLowerCase();
    }

    // 二进制转十六进制字符串
    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // & 0xFF turns a signed byte into 0 to 255, e.g. -1 becomes ff; a single digit such as
            // a gets a leading 0, giving 0a, so each byte adds two characters.
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;
        }
        return hs.toUpperCase();
    }
}
