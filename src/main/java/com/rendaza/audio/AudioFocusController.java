/*
 * Keeps audio channels in step with Android audio focus and with the app moving between front and
 * back. Only mediaType 1 channels are touched: a capture channel (isEncode) through
 * CaptureImpl.setMicMuteLocal and a playback channel through AvcPlayerImpl.setAudioPaused.
 * BringToFront and FrontToBack apply the front and back flags, which all default to true and are
 * set by the ForceClose methods, and then request or abandon focus. start must run first, and
 * every walk of the list holds this object's lock.
 */
package com.rendaza.audio;

import android.content.Context;
import android.media.AudioManager;

import com.rendaza.main.user.audioFocusProcInterface;
import com.rendaza.main.user.avcChannel;
import com.torsaren.display.Logger;
import com.torsaren.player.impl.AvcPlayerImpl;
import com.torsaren.player.impl.CaptureImpl;

import java.util.ArrayList;

public class AudioFocusController implements audioFocusProcInterface {
    private final String logTag = "ljones_AudioFocusProc";

    // mediaType 1 marks an audio channel
    private ArrayList<avcChannel> channels = new ArrayList<avcChannel>();

    private Context context;
    private AudioManager audioManager;

    private boolean forceCaptureWhenInFront = true;
    private boolean forcePlayWhenInFront = true;
    private boolean forceCaptureWhenInBack = true;
    private boolean forcePlayWhenInBack = true;

    /**
     * On gain, every audio channel is unmuted and resumed. On full loss they are muted and paused,
     * and focus is abandoned, so no more changes arrive until BringToFront requests focus again.
     * On transient loss they are muted and paused but the request is kept, so a later gain
     * restores them. Ducking only logs. The lock is on the outer controller because that monitor
     * guards channels.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Logger.info(logTag, "AUDIOFOCUS_GAIN");
                    synchronized (AudioFocusController.this) {
                        for (avcChannel channel : channels) {
                            if (channel.mediaType == 1 &&
                                    channel.isEncode) {
                                ((CaptureImpl)channel.mCodec).setMicMuteLocal(false);
                            } else if (channel.mediaType == 1 &&
                                    !channel.isEncode) {
                                ((AvcPlayerImpl)channel.mCodec).setAudioPaused(false);
                            }
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    synchronized (AudioFocusController.this) {
                        try {
                            for (avcChannel channel : channels) {
                                if (channel.mediaType == 1 &&
                                        channel.isEncode) {
                                    ((CaptureImpl)channel.mCodec).setMicMuteLocal(true);
                                } else if (channel.mediaType == 1 &&
                                        !channel.isEncode) {
                                    ((AvcPlayerImpl)channel.mCodec).setAudioPaused(true);
                                }
                            }
                        }catch (Exception e){
                        }
                    }
                    audioManager.abandonAudioFocus(audioFocusListener);
                    Logger.info(logTag, "AUDIOFOCUS_LOSS");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Logger.info(logTag, "AUDIOFOCUS_LOSS_TRANSIENT");
                    synchronized (AudioFocusController.this) {
                        try {
                            for (avcChannel channel : channels) {
                                if (channel.mediaType == 1 &&
                                        channel.isEncode) {
                                    ((CaptureImpl)channel.mCodec).setMicMuteLocal(true);
                                } else if (channel.mediaType == 1 &&
                                        !channel.isEncode) {
                                    ((AvcPlayerImpl)channel.mCodec).setAudioPaused(true);
                                }
                            }
                        }catch (Exception e){
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Logger.info(logTag, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
            }
        }
    };

    @Override
    public void start(Context context) {
        this.context = context;
        // Drops channels from any earlier session; channels added before start are lost.
        channels.clear();
        // Until this runs, audioManager is null, and stop, BringToFront and FrontToBack skip their
        // focus calls.
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void stop() {
        if (audioManager != null)
            audioManager.abandonAudioFocus(this.audioFocusListener);
    }

    @Override
    public void BringToFront() {
        // The front flags are read once, so the whole pass and the focus request below use the
        // same pair even if the setter runs meanwhile.
        boolean forceCapture = false;
        boolean forcePlay = false;
        forceCapture = forceCaptureWhenInFront;
        forcePlay = forcePlayWhenInFront;
        synchronized (this) {
            for (avcChannel channel : channels) {
                try {
                    // A channel whose flag is false is left alone. With closeCapture false and
                    // closePlay true, capture channels keep their mute state, playback channels
                    // resume, and focus is still requested with AUDIOFOCUS_GAIN.
                    if (channel.mediaType == 1 &&
                            channel.isEncode && forceCapture) {
                        Logger.info(logTag, "BringToFront force start audio capture channel");
                        ((CaptureImpl) channel.mCodec).setMicMuteLocal(false);
                    } else if (channel.mediaType == 1 &&
                            !channel.isEncode && forcePlay) {
                        Logger.info(logTag, "BringToFront force start audio play channel");
                        ((AvcPlayerImpl) channel.mCodec).setAudioPaused(false);
                    }
                } catch (Exception e) {
                }
            }
        }
        if (audioManager != null) {
            // With both flags false, no channel changes and focus is requested with a hint of 0
            // instead of AUDIOFOCUS_GAIN.
            if (forceCapture || forcePlay) {
                audioManager.requestAudioFocus(this.audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            } else {
                audioManager.requestAudioFocus(this.audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        0);
            }
        }
    }

    @Override
    public void FrontToBack() {
        boolean forceCapture = false;
        boolean forcePlay = false;
        forceCapture = forceCaptureWhenInBack;
        forcePlay = forcePlayWhenInBack;
        synchronized (this) {
            for (avcChannel channel : channels) {
                try {
                    // Same per-flag rule as BringToFront, but here channels are muted and paused.
                    if (channel.mediaType == 1 &&
                            channel.isEncode && forceCapture) {
                        Logger.warning(logTag, "FrontToBack force close audio capture channel");
                        ((CaptureImpl) channel.mCodec).setMicMuteLocal(true);
                    } else if (channel.mediaType == 1 &&
                            !channel.isEncode && forcePlay) {
                        Logger.warning(logTag,"FrontToBack force close audio play channel");
                        ((AvcPlayerImpl) channel.mCodec).setAudioPaused(true);
                    }
                } catch (Exception e) {
                }
            }
        }

        // Focus is abandoned only when both back flags are true. With only one set, some channels
        // go silent but the listener stays registered and keeps reacting.
        if (audioManager != null && forceCapture && forcePlay)
            audioManager.abandonAudioFocus(this.audioFocusListener);
    }

    @Override
    public void ForceCloseOtherAppAudioWhenAvcConfInFront(boolean closeCapture, boolean closePlay) {
        // Only stored; takes effect at the next BringToFront.
        forceCaptureWhenInFront = closeCapture;
        forcePlayWhenInFront = closePlay;
    }

    @Override
    public void ForceCloseAvcConfAudioWhenAvcConfInBack(boolean closeCapture, boolean closePlay) {
        // Only stored; takes effect at the next FrontToBack.
        forceCaptureWhenInBack = closeCapture;
        forcePlayWhenInBack = closePlay;
    }

    public void onStateChange(int state, String msg) {

    }

    /**
     * No duplicate check; any mediaType is stored, but only mediaType 1 entries react.
     */
    public void addChannel(boolean isEncode, boolean isHard, int mediaType, Object mCodec) {
        synchronized (this) {
            avcChannel c = new avcChannel();
            c.isEncode = isEncode;
            c.isHard = isHard;
            c.mediaType = mediaType;
            c.mCodec = mCodec;
            channels.add(c);
        }
    }

    /**
     * Matches on mCodec equality alone and ignores the other arguments. Only the first match is
     * removed. The break is required because removing during a for-each would make the next
     * iteration throw ConcurrentModificationException.
     */
    public void removeChannel(boolean isEncode, boolean isHard, int mediaType, Object mCodec) {
        synchronized (this) {
            for (avcChannel channel : channels) {
                if (channel.mCodec.equals(mCodec)) {
                    channels.remove(channel);
                    break;
                }
            }
        }
    }
}
