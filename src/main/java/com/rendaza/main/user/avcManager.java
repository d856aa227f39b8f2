/*
 * Enum singleton that builds one avcManagerImpl and forwards init, start and stop to it. The same
 * object is returned as avcManagerInterface by getInterface and as avcChannelInterface by the().
 * The audio-focus and codec-choice helpers come from that object's own getters.
 */
package com.rendaza.main.user;

import android.content.Context;

import com.rendaza.main.impl.avcManagerImpl;

public enum avcManager {
    INSTANCE;
    private avcManagerImpl instance = null;

    public final int AUDIO_FOCUS_PROC = 1;
    public final int MEDIA_CODEC_CHOICE_AUTO = 2;

    private avcManager() {
        if (instance == null) {
            instance = new avcManagerImpl();
        }
    }

    public avcManagerInterface getInterface() {
        return instance;
    }

    public audioFocusProcInterface getAudioFocusInterface() {
        return instance.getAudioFocusProc();
    }

    public mediaCodecChoiceAutoInterface getMediaCodecChoiceAutioInterface() {
        return instance.getMediaCodecChoiceAuto();
    }

    public void init(int flag) {
        instance.init(flag);
    }

    public void start(Context context) {
        instance.start(context);
    }

    public void stop() {
        instance.stop();
    }

    public avcChannelInterface the() {
        return instance;
    }
}
