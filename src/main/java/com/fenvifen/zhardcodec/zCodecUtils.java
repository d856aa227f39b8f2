/*
 * Declares static native helpers over H.264 and H.265 buffers: a version string, int arrays read
 * from a parameter-set buffer, an index within a frame, and a copied-out parameter-set buffer.
 */
package com.fenvifen.zhardcodec;

public class zCodecUtils {
    public static native String GetCodecVersion();

    public static native int[] findSPSInfoFromh264SPSBuff(byte[] h264Buff, int Bufflen);
    public static native int[] findSPSInfoFromh265SPSBuff(byte[] h265Buff, int Bufflen);
    public static native int findIIndexFromH264Frame(byte[] data, int len);
    public static native int findIIndexFromH265Frame(byte[] data, int len);

    public static native byte[] findSPSBuffFromH264Frame(byte[] data, int len);
    public static native byte[] findSPSBuffFromH265Frame(byte[] data, int len);
}
