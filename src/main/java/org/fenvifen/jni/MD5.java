/*
 * Hashes a string with the JDK MessageDigest and writes the 16 digest bytes as hex, turning any
 * failure into an unchecked exception.
 */
package org.fenvifen.jni;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {
    /**
     * Lower-case hex MD5 of the UTF-8 bytes of s (32 characters).
     */
    public static String getMD5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The high nibble comes first, and masking with 0xF drops sign bits, so byte -1
                // (0xFF) gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null s also lands here, wrapped.
            throw new IllegalStateException(e);
        }
    }
}
