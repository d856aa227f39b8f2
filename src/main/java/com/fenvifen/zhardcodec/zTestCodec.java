/*
 * Declares native encoder test calls and relays testcallback calls to one static
 * TestCodecCallback. encoderOpen returns an int, and the encode, close and key-frame methods take
 * an int channel argument. register replaces the single callback shared by every instance, so it
 * must be set before testcallback runs.
 */
package com.fenvifen.zhardcodec;

public class zTestCodec {
    public interface TestCodecCallback {
        void testcallback(int channelID, byte[] data, int size, int codectype);
    }

    public static void testcallback(int channelID, byte[] data, int size, int codectype) {
        mTestCodecCallback.testcallback(channelID, data, size, codectype);
    }

    private static TestCodecCallback mTestCodecCallback;
    public static void register(TestCodecCallback cb) {
        mTestCodecCallback = cb;
    }

    public native void init();
    public native void deinit();
    public native int encoderOpen(int codectype, int width, int height, int fps, int bitrate, short deviceinfo);
    public native void encoderEncode(int encodechannel, byte[] data, int size);
    public native void encoderClose(int encodechannel);
    public native void requestKeyFrame(int encodechannel);
}
