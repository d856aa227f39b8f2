/*
 * Declares natively implemented NV21 routines; the watermarker uses ConvertBitmapToNV21 for bitmap
 * pixels and putTargetAreaYuvNV21 to write a rectangle into a frame.
 */
package com.torsaren.video.osd;

public class qlOsdJni {
    public static native void ConvertBitmapToNV21(byte[] data, int[] pixels, int width, int height);

    public static native void YUV420spRotate90(byte[] src, byte[] dst, int srcWidth, int srcHeight);

    public static native void YUV420spRotateNegative90(byte[] src, byte[] dst, int srcWidth, int srcHeight);

    public static native void putTargetAreaYuvNV21(byte[] rectData, byte[] targetImg, int targetWidth, int targetHeight, int areaLeft, int areaTop, int areaWidth, int areaHeight);

}
