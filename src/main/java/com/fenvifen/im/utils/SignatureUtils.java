/*
 * Keeps one shared key that starts fixed and is replaced by the current millisecond time on each
 * update.
 */
package com.fenvifen.im.utils;

/**
 * 头像Key获取与更新
 */

public class SignatureUtils {

    private static String MY_AVATAR_KEY = "Signature";

    public static String getSignatureKey() {
        return MY_AVATAR_KEY;
    }

    public static String updateSignatureKey() {
        MY_AVATAR_KEY = "" + System.currentTimeMillis();
        return MY_AVATAR_KEY;
    }
}
