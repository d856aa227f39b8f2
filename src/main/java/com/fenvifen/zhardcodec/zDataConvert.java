/*
 * Declares static native conversions between NV21, NV12 and YV12 layouts, some with mirroring.
 * Each takes only one array plus its width and height, so the result is written back into that
 * same array.
 */
package com.fenvifen.zhardcodec;

public class zDataConvert {
    public static native void nativeNv21ToNv12(byte[] data, int width, int height);
    public static native void nativeNv12ToNv21(byte[] data, int width, int height);
    public static native void nativeNv21ToYv12(byte[] data, int width, int height);
    public static native void nativeVerticalMirrorForNv21ToNv12(byte[] data, int width, int height);
    public static native void nativeHorizontalMirrorForNv21ToNv21(byte[] data, int width, int height);
    public static native void nativeHorizontalAndVerticalMirrorForNv21ToNv12(byte[] data, int width, int height);
}
