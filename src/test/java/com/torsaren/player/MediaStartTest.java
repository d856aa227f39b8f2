/*
 * Replays the app's media start calls in its order and checks their effects on Robolectric's
 * AudioManager. Loading the player and setting the loudspeaker turns the speakerphone on. Starting
 * the manager and bringing it to the front then requests full audio focus.
 */
package com.torsaren.player;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.rendaza.main.user.avcManager;
import com.torsaren.player.user.avcPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media setup that App and MeetingActivity make at start, run on the native engine's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaStartTest {

    @Test
    public void startSetsUpPlayerAudioAndFocus() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // As App.initSdk.
        avcPlayer.load(app);
        avcPlayer.setLogLevel(0);
        avcPlayer.setDeviceType(avcPlayer.Device_Type.PHONE);
        avcPlayer.setLoudSpeaker(true);
        assertTrue(audio.isSpeakerphoneOn());

        // As MeetingActivity.initMavcManager, then onResume.
        avcManager manager = avcManager.INSTANCE;
        // The two focus policies are set after init(1) and before start, in the app's order.
        // BringToFront is the last call, so the last focus request recorded must carry
        // AUDIOFOCUS_GAIN.
        manager.init(1);
        manager.getAudioFocusInterface().ForceCloseAvcConfAudioWhenAvcConfInBack(false, false);
        manager.getAudioFocusInterface().ForceCloseOtherAppAudioWhenAvcConfInFront(true, true);
        manager.start(app);
        manager.getAudioFocusInterface().BringToFront();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio).getLastAudioFocusRequest().durationHint);
    }
}
