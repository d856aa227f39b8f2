/*
 * Declares native Init, Start, Stop, Deinit and SendTSData calls, and relays tsconvertcallback
 * calls to one static callback. register replaces the single callback shared by every instance, so
 * it must be set before tsconvertcallback runs.
 */
package com.fenvifen.zhardcodec;

public class zTSConvert {
    public interface TSConvertCallback {
        void tsconvertcallback(byte[] data, int size, int frametype, int codectype);
    }

    public static void tsconvertcallback(byte[] data, int size, int frametype, int codectype) {
        mTSConvertCallback.tsconvertcallback(data, size, frametype, codectype);
    }

    private static TSConvertCallback mTSConvertCallback;
    public static void register(TSConvertCallback cb) {
        mTSConvertCallback = cb;
    }

    public native void Init();
    public native void Deinit();
    public native void Start();
    public native void Stop();
    public native boolean SendTSData(byte[] data, int size);
}
