/*
 * Runs one playback channel. It picks a decoder view from the configured video type: a hardware
 * decoder, a GLES or plain soft renderer, or the HAIKANG_PRIV player view. It feeds that view and
 * a zAudioPlay channel with incoming packets, can copy them into an MP4 recording, and tracks
 * separate video and audio Play_Type states. Setters are meant to run before createDisplayView,
 * which builds the view and audio channel and registers codec channels with the manager callback.
 * View callbacks then move the states to PREPARED, the first sendData2 of each track moves it to
 * STARTED, and stopPlayback releases what createDisplayView built.
 */
package com.torsaren.player.impl;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

import com.fenvifen.zhardcodec.jniRegistry;
import com.fenvifen.zhardcodec.zAudioManager;
import com.fenvifen.zhardcodec.zAudioPlay;
import com.fenvifen.zhardcodec.zAvcProto;
import com.fenvifen.zhardcodec.zMP4Record;
import com.rendaza.main.user.avcManagerInterface;
import com.torsaren.display.FpsCounter;
import com.torsaren.display.Logger;
import com.torsaren.display.PlayerEvents;
import com.torsaren.player.user.avcPlayer;
import com.torsaren.player.user.avcPlayer.Audio_Type;
import com.torsaren.player.user.avcPlayer.Data_Type;
import com.torsaren.player.user.avcPlayer.Device_Type;
import com.torsaren.player.user.avcPlayer.OnCaptureListener;
import com.torsaren.player.user.avcPlayer.Play_Mode;
import com.torsaren.player.user.avcPlayer.Play_Type;
import com.torsaren.player.user.avcPlayer.Source_Type;
import com.torsaren.player.user.avcPlayer.Video_Type;
import com.torsaren.player.user.avcPlayer.recordInterface;
import com.torsaren.player.user.avcPlayerInterface;
import com.torsaren.player.user.avcProto;
import com.torsaren.thirdparty.haikangsdk.HKPlayerSurfaceView;
import com.torsaren.thirdparty.haikangsdk.HaikangPlayerProxy;
import com.torsaren.video.harddec.VideoHardDecoder;
import com.torsaren.video.harddec.qlDecoderSurfaceView;
import com.torsaren.video.softdec.ZGLES20Render;
import com.torsaren.video.softdec.ZSurfaceRender;

import java.io.File;
import java.io.IOException;

/**
 * Registers itself as the PlayerEvents listener on every view it creates, so surface and start
 * events from those views drive videoState and audioState.
 */
public class AvcPlayerImpl implements PlayerEvents.Listener {
    private static final String TAG = "mediadev_avcPlayerImpl";
    /**
     * Static and shared by all instances; init uses it as a once-per-process guard, so audio and
     * proxy setup run only on the first call.
     */
    private static jniRegistry registry = null;
    /**
     * Parses private-format packets for their timestamps during A/V sync; created lazily by
     * createDisplayView and stopped and cleared by stopPlayback.
     */
    private zAvcProto protoConverter = null;
    /**
     * Non-null from a successful startRecord until stopRecord; sendData2 writes packets only while
     * it is set.
     */
    private zMP4Record mp4Record = null;
    /**
     * Static, so one value is shared by every player instance.
     */
    private static Device_Type deviceType = Device_Type.ALL;
    /**
     * Frame rate handed to the MP4 recorder when the file is created.
     */
    private final int frameRate = 30;
    private recordInterface recordListener = null;
    private avcPlayer owner = null;
    /**
     * Requested sync setting; the sync actually used is avSyncActive, which createDisplayView
     * derives from it.
     */
    private boolean avSyncEnabled = false;
    private int syncDelay = 0;
    /**
     * True only when sync was requested, the stream is private and neither track type is NULL;
     * decides whether sendData2 exchanges timestamps between the tracks.
     */
    private boolean avSyncActive = false;
    private avcManagerInterface managerCallback = null;
    /**
     * These two flags keep each addCodecChannel call paired with at most one removeCodecChannel,
     * for video (channel 0) and audio (channel 1).
     */
    private boolean videoChannelAdded = false;
    private boolean audioChannelAdded = false;
    /**
     * Set when the hardware decoder view was built and cleared on the soft path; later methods use
     * it to tell which view an AUTO_PRIV stream is using.
     */
    private boolean hardDecoderActive = false;
    /**
     * Both values come from setFrameBuffer and are read only when createDisplayView configures a
     * new view.
     */
    private int delayFrame = 0;
    private int frameBufferSize = 30;
    /**
     * Pause requests kept per track; applyPause acts on the shared audio output, so a resume takes
     * effect only when the other track is not paused.
     */
    private boolean audioPaused = false;
    private boolean videoPaused = false;

    public static Device_Type getDeviceType() {
        return deviceType;
    }

    public static void setDeviceType(Device_Type type) {
        deviceType = type;
    }

    /**
     * Defaults to private hard H.264 video with private audio. The track states start IDLE until
     * createDisplayView or a view callback assigns them.
     */
    public AvcPlayerImpl(avcPlayer owner) {
        // The track states start IDLE and move only when createDisplayView or a view callback
        // assigns them.
        this.owner = owner;
        videoState = Play_Type.IDLE;
        audioState = Play_Type.IDLE;
        videoType = Video_Type.HARD_H264_PRIV;
        audioType = Audio_Type.FENVIFEN_PRIV;
        sourceType = Source_Type.STREAM;

        playMode = Play_Mode.REAL;
        paused = false;

        displayMode = 0;
    }

    /**
     * Stored and handed to each view built later, so it has to be set before createDisplayView to
     * reach that view.
     */
    public void setPlayerCallback(avcPlayerInterface callback, Object data) {
        playerCallback = callback;
        playerCallbackData = data;
    }

    /**
     * Must run before playback. A failure to register the proxy player class is swallowed, so
     * audio still initialises when that class cannot be registered.
     */
    public static void init(Context context) {
        if (registry == null) {
            registry = new jniRegistry();
            zAudioManager.init(context);
            Logger.warning("mediadev", "Audio init");

            try {
                HaikangPlayerProxy.getInstance().registerClass(context, "org.MediaPlayer.PlayM4.Player", 0);
            } catch (Exception e) {
            }
        }

    }

    public static void setLoudSpeaker(boolean isLoudSpeaker) {
        zAudioManager.setLoudSpeakerStatus(isLoudSpeaker);
    }

    public void setVideoType(Video_Type type) {
        videoType = type;
    }

    public void setAudioType(Audio_Type type) {
        audioType = type;
    }

    public void setSourceType(Source_Type type) {
        sourceType = type;
    }

    public void setPlayMode(Play_Mode mode) {
        playMode = mode;
    }

    public void setAvSync(boolean isEnable, int syncDelay) {
        this.avSyncEnabled = isEnable;
        this.syncDelay = syncDelay;
    }

    public avcPlayer.Play_Type getPlayState() {
        // Returns whichever state has the smaller Play_Type ordinal, preferring audioState on a
        // tie. For example, with a video ordinal of 3 and an audio ordinal of 1, 3 >= 1 holds, so
        // audioState is returned.
        return videoState.ordinal() >= audioState.ordinal() ? audioState : videoState;
    }

    /**
     * True only when the video type is one of the private H.264/H.265 types, AUTO_PRIV or NULL,
     * and the audio type is FENVIFEN_PRIV or NULL. HAIKANG_PRIV never counts, so recording is refused
     * for it.
     */
    private boolean isPrivateStream() {
        boolean ret = true;
        // NULL counts as private for both tracks, so a stream with no video and private audio can
        // still be recorded.
        boolean supportVideoPrivate = videoType == Video_Type.SOFT_H264_PRIV || videoType == Video_Type.HARD_H264_PRIV || videoType == Video_Type.SOFT_H265_PRIV || videoType == Video_Type.HARD_H265_PRIV || videoType == Video_Type.AUTO_PRIV || videoType == Video_Type.NULL;
        boolean supportAudioPrivate = audioType == Audio_Type.FENVIFEN_PRIV || audioType == Audio_Type.NULL;
        if (!supportVideoPrivate || !supportAudioPrivate) {
            ret = false;
        }

        return ret;
    }

    private avcPlayer.Play_Type getVideoState() {
        return videoState;
    }

    private avcPlayer.Play_Type getAudioState() {
        return audioState;
    }

    private void setVideoState(avcPlayer.Play_Type state) {
        videoState = state;
    }

    private void setAudioState(avcPlayer.Play_Type state) {
        audioState = state;
    }

    /**
     * Builds and returns the display view for the current videoType. It returns null when
     * videoType is NULL, when AUTO_PRIV has no codec available, or for any type not handled below.
     */
    public SurfaceView createDisplayView(Context context) {
        boolean isPrivate = isPrivateStream();
        // Sync needs real private tracks on both sides, because the timestamps come from the
        // private packet headers of each.
        if (isPrivate && videoType != Video_Type.NULL && audioType != Audio_Type.NULL) {
            if (avSyncEnabled) {
                avSyncActive = true;
            } else {
                avSyncActive = false;
            }
        } else {
            avSyncActive = false;
        }

        // The converter is kept across repeated calls and replaced only after stopPlayback has
        // cleared it.
        if (protoConverter == null) {
            protoConverter = new zAvcProto();
            protoConverter.startConvert();
        }

        // The audio channel is built only once. A later call, or onSecondaryFlag, reuses it until
        // it is stopped.
        if (audioType == Audio_Type.FENVIFEN_PRIV || audioType == Audio_Type.FENVIFEN_RTP) {
            if (audioPlay == null) {
                boolean isFenvifen;
                if (audioType == Audio_Type.FENVIFEN_PRIV) {
                    isFenvifen = true;
                } else {
                    isFenvifen = false;
                }

                // The channel copies the sync settings at construction, so setAvSync or a change
                // in sync state after this point does not reach an existing channel.
                audioPlay = new zAudioPlay(audioType.ordinal(), isFenvifen ? 1 : 0, avSyncActive, syncDelay);
                setAudioState(Play_Type.PREPARED);

                // In every addCodecChannel and removeCodecChannel call here, the third argument is
                // 1 for the audio channel and 0 for video, and the second marks hardware decoding.
                if (managerCallback != null && !audioChannelAdded) {
                    managerCallback.addCodecChannel(false, false, 1, this);
                    audioChannelAdded = true;
                }
            }
        } else if (audioType == Audio_Type.NULL) {
            setAudioState(Play_Type.PREPARED);
        }

        // codecType stays -1 without a manager. For AUTO_PRIV it selects the decoder below: 2
        // gives the hardware path, 1 gives the soft path, and 0 means no decoder is available.
        int codecType = -1;
        if (managerCallback != null) {
            codecType = managerCallback.isPlayerUseCodecType();
        }

        // This view drives both tracks. Video stays PREPARING until its HaiKangPlayerStart event
        // arrives through onStringEvent.
        if (videoType == Video_Type.HAIKANG_PRIV) {
            if (audioType == Audio_Type.HAIKANG_PRIV) {
                setAudioState(Play_Type.PREPARED);
            }

            bitrateCounter = new FpsCounter();
            bitrateCounter.reset();
            haikangView = new HKPlayerSurfaceView(context);
            haikangView.setCallback(this);
            haikangView.setPlayerListener(playerCallback, playerCallbackData);
            haikangView.setDisplayMode(displayMode);
            setVideoState(Play_Type.PREPARING);
            return haikangView;
        } else if (videoType != Video_Type.HARD_H265 && videoType != Video_Type.HARD_H265_PRIV && videoType != Video_Type.HARD_H264 && videoType != Video_Type.HARD_H264_PRIV && (videoType != Video_Type.AUTO_PRIV || managerCallback == null || codecType != 2)) {
            if (videoType != Video_Type.SOFT_H264 && videoType != Video_Type.SOFT_H264_PRIV && videoType != Video_Type.SOFT_H265 && videoType != Video_Type.SOFT_H265_PRIV && (videoType != Video_Type.AUTO_PRIV || managerCallback == null || codecType != 1)) {
                // NULL video needs no view, so it is ready at once and playback is audio only.
                if (videoType == Video_Type.NULL) {
                    setVideoState(Play_Type.PREPARED);
                } else if (videoType == Video_Type.AUTO_PRIV && managerCallback != null && codecType == 0) {
                    Logger.error(TAG, "自适应模式 播放器没有足够资源创建解码器了");
                    managerCallback.errorInfo(1000, "自适应模式 播放器没有足够资源创建解码器了");
                }

                return null;
            } else {
                // Clearing these fields ensures that later dispatch in sendData2, stopPlayback and
                // the getters treats an AUTO_PRIV stream as soft-decoded.
                this.hardDecoderActive = false;
                hardDecoderView = null;
                bitrateCounter = new FpsCounter();
                bitrateCounter.reset();
                // This result is kept because sendData2 casts surfaceView by it, and the cast only
                // holds if glesSupported still matches the renderer built here.
                this.glesSupported = ZGLES20Render.IsSupported(context);
                // Defaults to H.264. Only the SOFT_H265 types switch to H.265, while AUTO_PRIV
                // keeps H.264 and relies on the renderer's auto video check.
                int videoType_int = ZGLES20Render.VideoCodec.VIDEO_CODEC_H264.ordinal();
                if (videoType == Video_Type.SOFT_H265 || videoType == Video_Type.SOFT_H265_PRIV) {
                    videoType_int = ZGLES20Render.VideoCodec.VIDEO_CODEC_H265.ordinal();
                }

                if (glesSupported) {
                    surfaceView = new ZGLES20Render(context);
                    ((ZGLES20Render) surfaceView).registerSurfaceViewLife(this);
                    ((ZGLES20Render) surfaceView).registerPlayerSenderInfo(playerCallback, playerCallbackData);
                    if (videoType == Video_Type.AUTO_PRIV) {
                        ((ZGLES20Render) surfaceView).setIsAutoVideoCheck(true);
                    }

                    ((ZGLES20Render) surfaceView).setDecMode(videoType_int);
                    ((ZGLES20Render) surfaceView).setDisplayMode(displayMode);
                    // Private framing is enabled for the *_PRIV soft types and AUTO_PRIV, and
                    // disabled for plain SOFT_H264 and SOFT_H265.
                    if (videoType != Video_Type.SOFT_H264_PRIV && videoType != Video_Type.SOFT_H265_PRIV && videoType != Video_Type.AUTO_PRIV) {
                        ((ZGLES20Render) surfaceView).setPrivateMode(false);
                    } else {
                        ((ZGLES20Render) surfaceView).setPrivateMode(true);
                    }

                    ((ZGLES20Render) surfaceView).setVASyncMode(avSyncActive);
                    ((ZGLES20Render) surfaceView).setDelayFrame(delayFrame);
                } else {
                    // Same configuration as the GLES branch, applied to the non-GLES renderer.
                    surfaceView = new ZSurfaceRender(context);
                    ((ZSurfaceRender) surfaceView).registerSurfaceViewLife(this);
                    ((ZSurfaceRender) surfaceView).registerPlayerSenderInfo(playerCallback, playerCallbackData);
                    if (videoType == Video_Type.AUTO_PRIV) {
                        ((ZSurfaceRender) surfaceView).setIsAutoVideoCheck(true);
                    }

                    ((ZSurfaceRender) surfaceView).setDecMode(videoType_int);
                    ((ZSurfaceRender) surfaceView).setDisplayMode(displayMode);
                    if (videoType != Video_Type.SOFT_H264_PRIV && videoType != Video_Type.SOFT_H265_PRIV && videoType != Video_Type.AUTO_PRIV) {
                        ((ZSurfaceRender) surfaceView).setPrivateMode(false);
                    } else {
                        ((ZSurfaceRender) surfaceView).setPrivateMode(true);
                    }

                    ((ZSurfaceRender) surfaceView).setVASyncMode(avSyncActive);
                    ((ZSurfaceRender) surfaceView).setDelayFrame(delayFrame);
                }

                // The view stays PREPARING until its surface callback, onSecondaryFlag, marks it
                // PREPARED.
                setVideoState(Play_Type.PREPARING);
                if (managerCallback != null && !videoChannelAdded) {
                    videoChannelAdded = true;
                    // On this soft path the expression is false: no HARD type reaches here and
                    // hardDecoderActive was just cleared.
                    boolean isHard = videoType == Video_Type.HARD_H264_PRIV || videoType == Video_Type.HARD_H265_PRIV || videoType == Video_Type.HARD_H264 || videoType == Video_Type.HARD_H265 || videoType == Video_Type.AUTO_PRIV && hardDecoderActive;
                    managerCallback.addCodecChannel(false, isHard, 0, this);
                }

                return surfaceView;
            }
        } else {
            // Set before the view is built so stopPlayback and the getters route AUTO_PRIV to this
            // hardware view.
            hardDecoderActive = true;
            bitrateCounter = new FpsCounter();
            bitrateCounter.reset();
            hardDecoderView = new qlDecoderSurfaceView(context);
            hardDecoderView.setCallback(this);
            hardDecoderView.setPlayerListener(playerCallback, playerCallbackData);
            // The hardware view takes displayMode as its rotation, and setDisplayMode2 later
            // updates it through the same call.
            hardDecoderView.setRotation(displayMode);
            int videoTypeTmp = VideoHardDecoder.VideoCodecType.VIDEO_CODEC_H264.ordinal();
            if (videoType == Video_Type.HARD_H265 || videoType == Video_Type.HARD_H265_PRIV) {
                videoTypeTmp = VideoHardDecoder.VideoCodecType.VIDEO_CODEC_H265.ordinal();
            }

            if (videoType == Video_Type.AUTO_PRIV) {
                hardDecoderView.setIsAutoVideoCheck(true);
            }

            hardDecoderView.setDecMode(videoTypeTmp);
            // Private framing for HARD_*_PRIV and AUTO_PRIV only.
            if (videoType != Video_Type.HARD_H265_PRIV && videoType != Video_Type.HARD_H264_PRIV && videoType != Video_Type.AUTO_PRIV) {
                hardDecoderView.setPrivateMode(false);
            } else {
                hardDecoderView.setPrivateMode(true);
            }

            hardDecoderView.setVASyncMode(avSyncActive);
            // Passes the values stored by setFrameBuffer, so a change there applies only to views
            // created afterwards.
            hardDecoderView.setProfileAndFrameRate(delayFrame, frameBufferSize);
            setVideoState(Play_Type.PREPARING);
            if (managerCallback != null && !videoChannelAdded) {
                videoChannelAdded = true;
                boolean isHard = videoType == Video_Type.HARD_H264_PRIV || videoType == Video_Type.HARD_H265_PRIV || videoType == Video_Type.HARD_H264 || videoType == Video_Type.HARD_H265 || videoType == Video_Type.AUTO_PRIV && hardDecoderActive;
                managerCallback.addCodecChannel(false, isHard, 0, this);
            }

            return hardDecoderView;
        }
    }

    /**
     * Mirrors the branch choice of createDisplayView, except that AUTO_PRIV is routed by
     * hardDecoderActive rather than by the manager's codec type. Assumes createDisplayView built
     * the matching view.
     */
    public void stopPlayback() {
        boolean ret = false;
        if (videoType == Video_Type.HAIKANG_PRIV) {
            ret = haikangView.stopPlayback();
            bitrateCounter.stop();
            bitrateCounter = null;
        } else if (videoType != Video_Type.HARD_H265 && videoType != Video_Type.HARD_H265_PRIV && videoType != Video_Type.HARD_H264 && videoType != Video_Type.HARD_H264_PRIV && (videoType != Video_Type.AUTO_PRIV || !hardDecoderActive)) {
            if (videoType != Video_Type.SOFT_H264 && videoType != Video_Type.SOFT_H264_PRIV && videoType != Video_Type.SOFT_H265 && videoType != Video_Type.SOFT_H265_PRIV && (videoType != Video_Type.AUTO_PRIV || hardDecoderActive)) {
                if (videoType == Video_Type.NULL) {
                    // With no video view nothing is released, so NULL video counts as a successful
                    // stop.
                    ret = true;
                }
            } else {
                if (surfaceView instanceof ZGLES20Render) {
                    ret = ((ZGLES20Render) surfaceView).destory();
                } else if (surfaceView instanceof ZSurfaceRender) {
                    ret = ((ZSurfaceRender) surfaceView).destory();
                }

                bitrateCounter.stop();
                bitrateCounter = null;

                if (managerCallback != null && videoChannelAdded) {
                    managerCallback.removeCodecChannel(false, false, 0, this);
                    videoChannelAdded = false;
                }
            }
        } else {
            // releaseDecoder receives false for AUTO_PRIV and true for the fixed HARD types.
            boolean isHard = true;
            if (videoType == Video_Type.AUTO_PRIV) {
                isHard = false;
            }

            ret = hardDecoderView.releaseDecoder(isHard);
            bitrateCounter.stop();
            bitrateCounter = null;

            if (managerCallback != null && videoChannelAdded) {
                managerCallback.removeCodecChannel(false, true, 0, this);
                videoChannelAdded = false;
            }
        }

        // A failed release leaves video IDLE instead of STOPPED and logs the state.
        if (ret) {
            setVideoState(Play_Type.STOPPED);
        } else {
            setVideoState(Play_Type.IDLE);
            Logger.error(TAG, "run destory error getVideoState() = " + getVideoState());
        }

        // Audio for HAIKANG_PRIV lives in the same view, so its state follows the video release
        // result.
        if (audioType == Audio_Type.HAIKANG_PRIV) {
            if (ret) {
                setAudioState(Play_Type.STOPPED);
            } else {
                setAudioState(Play_Type.IDLE);
            }
        } else if (audioType != Audio_Type.FENVIFEN_PRIV && audioType != Audio_Type.FENVIFEN_RTP) {
            if (audioType == Audio_Type.NULL) {
                setAudioState(Play_Type.STOPPED);
            }
        } else {
            // The FENVIFEN audio channel is stopped and dropped, so the next createDisplayView or
            // onSecondaryFlag builds a new one.
            if (audioPlay != null) {
                audioPlay.stopChannel();
                audioPlay = null;
            }

            setAudioState(Play_Type.STOPPED);

            if (managerCallback != null && audioChannelAdded) {
                managerCallback.removeCodecChannel(false, false, 1, this);
                audioChannelAdded = false;
            }
        }

        // Stopping the converter last keeps it available to any sync work done before this point,
        // and clearing it lets createDisplayView start a fresh one.
        if (protoConverter != null) {
            protoConverter.stopConvert();
            protoConverter = null;
        }
    }

    /**
     * Returns null if the proxy throws.
     */
    public Object getHaikangHandle() {
        Object obj = null;

        try {
            obj = HaikangPlayerProxy.getInstance().getPlayerInstance();
        } catch (Exception e) {
        }

        return obj;
    }

    /**
     * Routes one packet by Data_Type. It returns false when the target track is neither STARTED
     * nor PREPARED, and otherwise true, even if decoding fails inside.
     */
    public boolean sendData2(Data_Type type, byte[] data, int length, Object... objs) {
        if (type == Data_Type.VIDEO) {
            // The first packet on a PREPARED track promotes it to STARTED, while PREPARING or IDLE
            // rejects the packet. Width, height and capture all depend on reaching STARTED here.
            if (getVideoState() != Play_Type.STARTED) {
                if (getVideoState() == Play_Type.PREPARED) {
                    setVideoState(Play_Type.STARTED);
                } else {
                    Logger.error(TAG, "sendData error getVideoState() = " + getVideoState());
                    return false;
                }
            }

            // Samples are packet byte lengths, and getBitrate reads this counter.
            if (this.bitrateCounter != null) {
                this.bitrateCounter.addSample(length);
            }

            // With sync active, each video packet's timestamp is pushed to the audio channel. A
            // header parse failure only logs, and the packet is still decoded.
            if (avSyncActive) {
                try {
                    long timestamp = protoConverter.getPrivateVideoInfoData(data, length).getTimestamp();
                    if (audioPlay != null) {
                        audioPlay.sendInfo(timestamp);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "av sync error");
                }
            }

            // -1 marks that no decoder timestamp is available: there is no view or the decode
            // threw.
            long timestampFrame = -1;
            // The hardware view is checked first because only one of hardDecoderView and
            // surfaceView is set for the current view.
            if (hardDecoderView != null) {
                try {
                    timestampFrame = hardDecoderView.decodeFrame(data, length);
                } catch (Exception e) {
                    Logger.error(TAG, "hard dec sendData error");
                }

            } else if (surfaceView != null) {
                try {
                    if (glesSupported) {
                        timestampFrame = ((ZGLES20Render) surfaceView).sendData(data, length);
                    } else {
                        timestampFrame = ((ZSurfaceRender) surfaceView).sendData(data, length);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "soft dec sendData error");
                }
            }


            // Record modes 0 and 1 copy video; any other mode records nothing.
            if ((recordMode == 0 || recordMode == 1) && mp4Record != null) {
                // recordStartTime of 0 marks that the file has not been created yet, so the first
                // video packet after startRecord creates it.
                if (recordStartTime == 0) {
                    recordStartTime = System.currentTimeMillis();
                    // Only the H.265 types give false, so AUTO_PRIV is recorded as H.264.
                    boolean isH264Video = videoType != Video_Type.HARD_H265 && videoType != Video_Type.HARD_H265_PRIV && videoType != Video_Type.SOFT_H265_PRIV && videoType != Video_Type.SOFT_H265;
                    // A width or height of 0 from startRecord falls back to the decoded size. The
                    // track is already STARTED at this point, so the size comes from the active
                    // view.
                    if (recordWidth == 0) {
                        recordWidth = this.getVideoWidth();
                    }

                    if (recordHeight == 0) {
                        recordHeight = getVideoHeight();
                    }

                    assert (recordWidth != 0);

                    assert (recordHeight != 0);

                    mp4Record.create(recordPath, isH264Video, recordWidth, recordHeight, frameRate);
                    // A key frame is requested right after the file is created.
                    recordListener.requestKeyFrame(owner);
                    mp4Record.setmMP4VideoRecordStartFlag(true);
                }

                // Mode 0 uses the decoder timestamp and falls back to elapsed wall-clock time;
                // mode 1 always uses elapsed time. For example, a start at 10000 ms and a current
                // time of 10040 ms give 40.
                if (recordMode == 0) {
                    if (timestampFrame == -1) {
                        timestampFrame = System.currentTimeMillis() - recordStartTime;
                    }
                } else {
                    timestampFrame = System.currentTimeMillis() - recordStartTime;
                }

                mp4Record.WriteVideoData(data, length, timestampFrame);
            }
        } else if (type == Data_Type.AUDIO) {
            if (getAudioState() != Play_Type.STARTED) {
                if (getAudioState() == Play_Type.PREPARED) {
                    setAudioState(Play_Type.STARTED);
                } else {
                    Logger.error(TAG, "sendData error getAudioState() = " + getAudioState());
                    return false;
                }
            }

            // Audio timestamps come from the packet header only when sync is active; otherwise the
            // recording uses elapsed wall-clock time.
            long timestampFrameAudio = -1;
            // With sync, the audio timestamp becomes the video view's base time, so audio drives
            // video pacing.
            if (avSyncActive) {
                try {
                    timestampFrameAudio = protoConverter.getPrivateAudioInfoData(data, length).getTimestamp();
                    if (hardDecoderView != null) {
                        hardDecoderView.setBaseTime(timestampFrameAudio);
                    } else if (surfaceView != null) {
                        if (glesSupported) {
                            ((ZGLES20Render) surfaceView).sendInfo(timestampFrameAudio);
                        } else {
                            ((ZSurfaceRender) surfaceView).sendInfo(timestampFrameAudio);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "av sync error");
                }
            }

            // Audio is recorded only in mode 0, and only after the first video packet has started
            // the recorder. Audio that arrives earlier is not written.
            if (recordMode == 0 && mp4Record != null && mp4Record.ismMP4VideoRecordStartFlag()) {
                if (timestampFrameAudio == -1) {
                    timestampFrameAudio = System.currentTimeMillis() - recordStartTime;
                }

                mp4Record.WriteAudioData(data, length, timestampFrameAudio);
            }

            // When an avcProto is passed, its isUseDataToPlay decides whether the packet is
            // played. Without one, every audio packet goes to the channel.
            if (objs != null && objs.length >= 1 && objs[0] instanceof avcProto) {
                avcProto obj = (avcProto) objs[0];
                if (obj.isUseDataToPlay()) {
                    if (audioPlay != null) {
                        audioPlay.sendDataToChannel(data, length);
                    }
                }
            } else if (audioPlay != null) {
                audioPlay.sendDataToChannel(data, length);
            }
        } else if (type == Data_Type.MIX) {
            if (this.bitrateCounter != null) {
                this.bitrateCounter.addSample(length);
            }

            if (haikangView != null && objs[0] != null) {
                haikangView.inputFrame(data, length, (Integer) objs[0]);
            }

            // Both tracks must be STARTED or PREPARED. A rejection here comes after the frame has
            // already been passed to the view.
            if (getVideoState() != Play_Type.STARTED) {
                if (getVideoState() == Play_Type.PREPARED) {
                    setVideoState(Play_Type.STARTED);
                } else {
                    Logger.error(TAG, "sendData error getVideoState() = " + getVideoState());
                    return false;
                }
            }

            if (getAudioState() != Play_Type.STARTED) {
                if (getAudioState() == Play_Type.PREPARED) {
                    setAudioState(Play_Type.STARTED);
                } else {
                    Logger.error(TAG, "sendData error getAudioState() = " + getAudioState());
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The file is created if missing, and an existing file must be writable. The listener must be
     * non-null, and only private streams can be recorded.
     */
    public boolean startRecord(recordInterface listener, String filePath, int mode, int width, int height) {
        recordListener = listener;
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(TAG, "startRecord error path can create file ");
                return false;
            }
        } else if (!file.canWrite()) {
            Logger.error(TAG, "startRecord error because path can not be write ");
            return false;
        }

        if (recordListener == null) {
            Logger.error(TAG, "startRecord error because interface is null ");
            return false;
        } else if (!isPrivateStream()) {
            Logger.error(TAG, "startRecord error because the mode of stream is not private ");
            return false;
        } else {
            recordPath = filePath;
            recordWidth = width;
            recordHeight = height;
            recordMode = mode;
            // Resetting the start time makes the next video packet create the MP4 file. Width or
            // height of 0 is resolved from the video at that moment.
            recordStartTime = 0;
            mp4Record = new zMP4Record();
            return true;
        }
    }

    /**
     * Saves only if the recorder actually started. Clearing mp4Record stops sendData2 from writing
     * further packets.
     */
    public void stopRecord() {
        if (mp4Record != null) {
            if (mp4Record.isMP4RecordStart()) {
                mp4Record.save();
            }

            mp4Record = null;
        }
    }

    /**
     * Returns true only when an audio channel or the HAIKANG_PRIV view handled the request. NULL
     * audio, or a missing channel or view, returns false.
     */
    private boolean applyPause(boolean flag) {
        paused = flag;
        if (audioType != Audio_Type.FENVIFEN_PRIV && audioType != Audio_Type.FENVIFEN_RTP) {
            if (audioType == Audio_Type.HAIKANG_PRIV) {
                if (paused) {
                    if (haikangView != null) {
                        return haikangView.stopSound();
                    }
                } else if (haikangView != null) {
                    return haikangView.playSound();
                }
            } else if (audioType == Audio_Type.NULL) {
                ;
            }
        } else if (paused) {
            if (audioPlay != null) {
                audioPlay.pauseChannel();
                return true;
            }
        } else if (audioPlay != null) {
            audioPlay.resumeChannel();
            return true;
        }

        return false;
    }

    /**
     * A pause always applies. A resume is refused with false while video is still paused. For
     * example, after setVideoPaused(true), setAudioPaused(false) returns false and the output
     * stays paused.
     */
    public boolean setAudioPaused(boolean paused) {
        audioPaused = paused;
        if (videoPaused && !audioPaused) {
            return false;
        } else {
            return applyPause(audioPaused);
        }
    }

    /**
     * Same rule in reverse: a video resume is refused while audio is still paused.
     */
    public boolean setVideoPaused(boolean paused) {
        videoPaused = paused;
        if (audioPaused && !videoPaused) {
            return false;
        } else {
            return applyPause(videoPaused);
        }
    }

    /**
     * Returns true whenever video is STARTED, even if no view handled the capture. The outcome is
     * reported through the listener.
     */
    public boolean captureImage(Activity activity, String fileName, int quality_100, OnCaptureListener listener) {
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(TAG, "captureImageToFile error path can create file ");
                return false;
            }
        } else if (!file.canWrite()) {
            Logger.error(TAG, "captureImageToFile error path can not write ");
            return false;
        }

        if (getVideoState() != Play_Type.STARTED) {
            Logger.error(TAG, "captureImageToFile error getState() = " + getVideoState());
            return false;
        } else {
            // Dispatch order is the hardware view if the type is hardware and the view exists,
            // then the soft renderer, then the HAIKANG_PRIV view.
            if (videoType != Video_Type.HARD_H265 && videoType != Video_Type.HARD_H265_PRIV && videoType != Video_Type.HARD_H264 && videoType != Video_Type.HARD_H264_PRIV && (videoType != Video_Type.AUTO_PRIV || !hardDecoderActive) || hardDecoderView == null) {
                if (videoType != Video_Type.SOFT_H264 && videoType != Video_Type.SOFT_H264_PRIV && videoType != Video_Type.SOFT_H265 && videoType != Video_Type.SOFT_H265_PRIV && (videoType != Video_Type.AUTO_PRIV || hardDecoderActive) || surfaceView == null) {
                    if (videoType == Video_Type.HAIKANG_PRIV && haikangView != null) {
                        haikangView.capturePicture(activity, fileName, quality_100, listener);
                    }
                } else {
                    if (surfaceView instanceof ZGLES20Render) {
                        ((ZGLES20Render) surfaceView).captureImageToFile(activity, fileName, quality_100, listener);
                    } else if (surfaceView instanceof ZSurfaceRender) {
                        ((ZSurfaceRender) surfaceView).captureImageToFile(activity, fileName, quality_100, listener);
                    }
                }
            } else {
                hardDecoderView.captureToFile(activity, fileName, quality_100, listener);
            }

            return true;
        }
    }

    /**
     * Forwarded only to the hardware decoder view; every other configuration returns false.
     */
    public boolean setHardDecoderFlag(boolean flag) {
        if (videoType != Video_Type.HARD_H265 && videoType != Video_Type.HARD_H265_PRIV && videoType != Video_Type.HARD_H264 && videoType != Video_Type.HARD_H264_PRIV && (videoType != Video_Type.AUTO_PRIV || !hardDecoderActive) || hardDecoderView == null) {
            return false;
        } else {
            return hardDecoderView.setDecoderOption(flag);
        }
    }

    /**
     * The mode is always stored for the next createDisplayView. It is applied now only when both
     * video dimensions are known, which requires video to be STARTED, and false is returned
     * otherwise.
     */
    public boolean setDisplayMode2(int flag) {
        this.displayMode = flag;
        if (getVideoWidth() != 0 && getVideoHeight() != 0) {
            if (videoType != Video_Type.HARD_H265 && videoType != Video_Type.HARD_H265_PRIV && videoType != Video_Type.HARD_H264 && videoType != Video_Type.HARD_H264_PRIV && (videoType != Video_Type.AUTO_PRIV || !hardDecoderActive) || hardDecoderView == null) {
                if (videoType != Video_Type.SOFT_H264 && videoType != Video_Type.SOFT_H264_PRIV && videoType != Video_Type.SOFT_H265 && videoType != Video_Type.SOFT_H265_PRIV && (videoType != Video_Type.AUTO_PRIV || hardDecoderActive) || surfaceView == null) {
                    if (videoType == Video_Type.HAIKANG_PRIV && haikangView != null) {
                        return haikangView.setDisplayMode(this.displayMode);
                    }
                } else {
                    if (surfaceView instanceof ZGLES20Render) {
                        return ((ZGLES20Render) surfaceView).setDisplayMode(this.displayMode);
                    }

                    if (surfaceView instanceof ZSurfaceRender) {
                        return ((ZSurfaceRender) surfaceView).setDisplayMode(this.displayMode);
                    }
                }

                // True when no view matched, because the mode was still stored.
                return true;
            } else {
                return hardDecoderView.setRotation(this.displayMode);
            }
        } else {
            return false;
        }
    }

    /**
     * Returns 0 until video is STARTED or when no view matches, and otherwise the active view's
     * decoded width.
     */
    public int getVideoWidth() {
        if (getVideoState() != Play_Type.STARTED) {
            return 0;
        } else {
            if (videoType != Video_Type.HARD_H265 && videoType != Video_Type.HARD_H265_PRIV && videoType != Video_Type.HARD_H264 && videoType != Video_Type.HARD_H264_PRIV && (videoType != Video_Type.AUTO_PRIV || !hardDecoderActive) || hardDecoderView == null) {
                if (videoType != Video_Type.SOFT_H264 && videoType != Video_Type.SOFT_H264_PRIV && videoType != Video_Type.SOFT_H265 && videoType != Video_Type.SOFT_H265_PRIV && (videoType != Video_Type.AUTO_PRIV || hardDecoderActive) || surfaceView == null) {
                    if (videoType == Video_Type.HAIKANG_PRIV && haikangView != null) {
                        return haikangView.getVideoSizeWidth();
                    }
                } else {
                    if (surfaceView instanceof ZGLES20Render) {
                        return ((ZGLES20Render) surfaceView).getVideoSizeWidth();
                    }

                    if (surfaceView instanceof ZSurfaceRender) {
                        return ((ZSurfaceRender) surfaceView).getVideoSizeWidth();
                    }
                }

                return 0;
            } else {
                return hardDecoderView.getVideoSizeWidth();
            }
        }
    }

    /**
     * Same dispatch as getVideoWidth, for the height.
     */
    public int getVideoHeight() {
        if (getVideoState() != Play_Type.STARTED) {
            return 0;
        } else {
            if (videoType != Video_Type.HARD_H265 && videoType != Video_Type.HARD_H265_PRIV && videoType != Video_Type.HARD_H264 && videoType != Video_Type.HARD_H264_PRIV && (videoType != Video_Type.AUTO_PRIV || !hardDecoderActive) || hardDecoderView == null) {
                if (videoType != Video_Type.SOFT_H264 && videoType != Video_Type.SOFT_H264_PRIV && videoType != Video_Type.SOFT_H265 && videoType != Video_Type.SOFT_H265_PRIV && (videoType != Video_Type.AUTO_PRIV || hardDecoderActive) || surfaceView == null) {
                    if (videoType == Video_Type.HAIKANG_PRIV && haikangView != null) {
                        return haikangView.getVideoSizeHeight();
                    }
                } else {
                    if (surfaceView instanceof ZGLES20Render) {
                        return ((ZGLES20Render) surfaceView).getVideoSizeHeight();
                    }

                    if (surfaceView instanceof ZSurfaceRender) {
                        return ((ZSurfaceRender) surfaceView).getVideoSizeHeight();
                    }
                }

                return 0;
            } else {
                return hardDecoderView.getVideoSizeHeight();
            }
        }
    }

    /**
     * The values are only stored and take effect on the next createDisplayView. The method always
     * returns 0.
     */
    public int setFrameBuffer(int profile, int delayMS) {
        this.delayFrame = profile;
        this.frameBufferSize = delayMS;
        return 0;
    }

    public static void setLogLevel(int level) {
        Logger.setLogLevel(level);
    }

    public long getBitrate() {
        // Multiplies the counter's getFps value by 8. Because samples are byte counts this gives
        // bits, so 50000 becomes 400000. It returns 0 when no view counter exists.
        return this.bitrateCounter != null ? this.bitrateCounter.getFps() * 8L : 0L;
    }

    public void setManagerCallback(avcManagerInterface callback) {
        this.managerCallback = callback;
    }

    /**
     * Surface-ready event from a view. True marks video PREPARED unless it is already STARTED, and
     * false resets it to IDLE. The audio channel is rebuilt here if onTertiaryFlag or stopPlayback
     * released it.
     */
    @Override
    public void onSecondaryFlag(Object sender, boolean flag) {
        if (flag) {
            if (getVideoState() != Play_Type.STARTED) {
                setVideoState(Play_Type.PREPARED);
            }
        } else {
            setVideoState(Play_Type.IDLE);
            Logger.error(TAG, "onSurfaceChanged error getVideoState() = " + getVideoState());
        }

        if (audioType != Audio_Type.FENVIFEN_PRIV && audioType != Audio_Type.FENVIFEN_RTP) {
            if (audioType == Audio_Type.NULL) {
                setAudioState(Play_Type.PREPARED);
            }
        } else if (audioPlay == null) {
            boolean isFenvifen;
            if (audioType == Audio_Type.FENVIFEN_PRIV) {
                isFenvifen = true;
            } else {
                isFenvifen = false;
            }

            audioPlay = new zAudioPlay(audioType.ordinal(), isFenvifen ? 1 : 0, avSyncActive, syncDelay);
            setAudioState(Play_Type.PREPARED);

            if (managerCallback != null && !audioChannelAdded) {
                managerCallback.addCodecChannel(false, false, 1, this);
                audioChannelAdded = true;
            }
        }

    }

    /**
     * Surface-destroyed event. True stops video and unregisters its codec channel. Audio is torn
     * down whatever the flag, so onSecondaryFlag must rebuild it.
     */
    @Override
    public void onTertiaryFlag(Object sender, boolean flag) {
        if (flag) {
            setVideoState(Play_Type.STOPPED);
            if (managerCallback != null && videoChannelAdded) {
                boolean isHard = videoType == Video_Type.HARD_H264_PRIV || videoType == Video_Type.HARD_H265_PRIV || videoType == Video_Type.HARD_H264 || videoType == Video_Type.HARD_H265 || videoType == Video_Type.AUTO_PRIV && hardDecoderActive;
                managerCallback.removeCodecChannel(false, isHard, 0, this);
                videoChannelAdded = false;
            }
        } else {
            setVideoState(Play_Type.IDLE);
            Logger.error(TAG, "onSurfaceDestroyed error getVideoState() = " + getVideoState());
        }

        if (audioType != Audio_Type.FENVIFEN_PRIV && audioType != Audio_Type.FENVIFEN_RTP) {
            if (audioType == Audio_Type.NULL) {
                setAudioState(Play_Type.STOPPED);
            }
        } else {
            if (audioPlay != null) {
                audioPlay.stopChannel();
                audioPlay = null;
            }

            setAudioState(Play_Type.STOPPED);

            if (managerCallback != null && audioChannelAdded) {
                managerCallback.removeCodecChannel(false, false, 1, this);
                audioChannelAdded = false;
            }
        }

    }

    /**
     * Only the HaiKangPlayerStart tag is handled; it moves both tracks to STARTED or both to IDLE.
     * Assumes tag is non-null.
     */
    @Override
    public void onStringEvent(Object sender, String tag, boolean value) {
        if (tag.equals("HaiKangPlayerStart")) {
            if (value) {
                setVideoState(Play_Type.STARTED);
            } else {
                setVideoState(Play_Type.IDLE);
                Logger.error(TAG, "HaiKang onSpecialCallback error getVideoState() = " + getVideoState());
            }

            if (value) {
                setAudioState(Play_Type.STARTED);
            } else {
                setAudioState(Play_Type.IDLE);
                Logger.error(TAG, "HaiKang onSpecialCallback error getAudioState() = " + getAudioState());
            }
        }
    }

    @Override
    public void onFlagEvent(Object sender, boolean flag) {
    }

    public String getVersion() {
        return "1.8.0";
    }

    /**
     * Non-null only after the hardware path; the soft path sets it to null.
     */
    private qlDecoderSurfaceView hardDecoderView;

    /**
     * Holds a ZGLES20Render when glesSupported is true and a ZSurfaceRender otherwise.
     */
    private SurfaceView surfaceView;

    private boolean glesSupported;
    private HKPlayerSurfaceView haikangView;
    /**
     * One counter per created view. stopPlayback stops it and nulls it, so getBitrate then returns
     * 0.
     */
    private FpsCounter bitrateCounter;
    private Object playerCallbackData;
    private avcPlayer.Play_Type videoState;
    private avcPlayer.Play_Type audioState;
    private avcPlayer.Video_Type videoType;
    private avcPlayer.Audio_Type audioType;
    private avcPlayer.Source_Type sourceType;
    private avcPlayer.Play_Mode playMode;
    /**
     * Last value passed to applyPause by either track's pause setter.
     */
    private boolean paused;
    /**
     * Stored display mode, applied to new views and, through setDisplayMode2, to the running view.
     */
    private int displayMode;
    private zAudioPlay audioPlay = null;
    private avcPlayerInterface playerCallback;

    private String recordPath;
    private int recordWidth;
    private int recordHeight;
    /**
     * 0 records video and audio, 1 records video only with wall-clock timestamps, and any other
     * value records nothing.
     */
    private int recordMode;
    /**
     * 0 means the recording file has not been created; otherwise it holds the wall-clock start in
     * milliseconds.
     */
    private long recordStartTime;
}
