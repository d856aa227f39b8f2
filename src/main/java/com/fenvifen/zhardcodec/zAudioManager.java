/*
 * Declares static native audio-control entry points. init takes an Android Context and deInit
 * pairs with it, while the other methods set or read flags, modes and volumes, and several of them
 * return an int from native code.
 */
package com.fenvifen.zhardcodec;

import android.content.Context;

public class zAudioManager {
    public static native void init(Context ctx);
    public static native void deInit();

    public static native int setECStatus(boolean enable, int mode);
    public static native int setAecmMode(boolean enable, int mode);

    public static native int getLoudSpeakerStatus();
    public static native int setLoudSpeakerStatus(boolean enable);

    public static native void setCallVol(int inVol);

    public static native void setPlayVol(int playVol);
}
