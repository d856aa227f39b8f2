/*
 * Declares two static native image routines backed by a loaded native library; both take
 * caller-allocated byte arrays for input and output along with the frame dimensions.
 */
package com.fenvifen.zhardcodec;

public class TurboJpegLib {
    public static native int yuv2jpeg(byte[] yuv, byte[] i420, int width, int height, int quality, byte[] jpeg, int outLen, int tailor);
    public static native int nv21rotate(byte[] i420, int width, int height, byte[] i420_ro, byte[] nv21_ro, int degree);
}
