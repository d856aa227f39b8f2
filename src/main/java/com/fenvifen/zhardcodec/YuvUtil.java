/*
 * Declares static native routines over YUV byte arrays; every routine other than init writes its
 * result into a destination array supplied by the caller rather than returning one.
 */
package com.fenvifen.zhardcodec;

public class YuvUtil
{
    public static native void init(int width, int height, int cropType, int filterType);

    public static native void compressYUV(byte[] yuvSrc, int srcWidth, int srcHeight, byte[] yuvDst,int width, int height, int type,int method,boolean isCheckCrop);

    public static native void cropYUV(byte[] yuvSrc, int srcWidth, int srcHeight, byte[] yuvDst, int left, int top, int width, int height);

    public static native void yuvI420ToNV21(byte[] yuvSrc,byte[] yuvDst, int width, int height);
}
