package com.fenvifen.im.utils;

import android.content.Context;
import android.media.AudioManager;

import com.fenvifen.im.App;

/**
 * Where the sound goes now: a wired headset or a Bluetooth headset. While one is in use the
 * meeting does not force the loudspeaker on.
 */
public class AudioStateUtils {

    private static AudioManager getAudioManager() {
        return (AudioManager) App.getApp().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @return true when a wired headset is plugged in
     */
    public static boolean getWiredHeadsetState() {
        AudioManager audioManager = getAudioManager();
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    /**
     * @return true when audio goes to a Bluetooth headset (A2DP or SCO)
     */
    public static boolean getBluetoothState() {
        AudioManager audioManager = getAudioManager();
        return audioManager != null && (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn());
    }
}
