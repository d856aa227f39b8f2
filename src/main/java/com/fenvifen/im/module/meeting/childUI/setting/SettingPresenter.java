/*
 * Backs the in-meeting settings screen. start reads every stored preference on the calling thread
 * and posts a single task that fills the view. The save methods write each user change to
 * PreferenceHelper. The protocol and MCU settings are also pushed to the SDK, and the mute setting
 * goes to the meeting presenter. Video size, frame rate, bitrate and mode are only stored here.
 * The view is held weakly, and destroy clears it so later posts are dropped.
 */
package com.fenvifen.im.module.meeting.childUI.setting;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.im.App;
import com.fenvifen.im.bean.Size;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.meeting.IMeetingContract;

import java.lang.ref.WeakReference;

public class SettingPresenter implements ISettingContract.ISettingPresenter {
    private final WeakReference<ISettingContract.ISettingView> mRefView;
    private final FenvifenSdk mSdk;
    private final IMeetingContract.IMeetingPresenter mMeetingPresenter;
    private final Context mContext;
    private final PreferenceHelper mPrefHelper;


    public SettingPresenter(ISettingContract.ISettingView view, IMeetingContract.IMeetingPresenter meetingPresenter) {
        mRefView = new WeakReference<>(view);
        mSdk = App.getApp().getSdk();
        mMeetingPresenter = meetingPresenter;
        mContext = App.getApp().getApplicationContext();
        mPrefHelper = PreferenceHelper.getInstance(mContext);
    }

    @Override
    public void postOnUi(@NonNull Runnable task) {
        ISettingContract.ISettingView iSettingView = mRefView.get();
        if (iSettingView != null && task != null) {
            iSettingView.runOnMainThread(task);
        }
    }

    @Override
    public void start() {

        final boolean useMcu = mPrefHelper.isUseMcu();
        final String audioProtocol = mPrefHelper.getAudioProtocol();
        final String videoProtocol = mPrefHelper.getVideoProtocol();

        final int videoMode = mPrefHelper.getVideoMode();
        // getUseCameraId may rewrite the stored camera id, so the video size is read for the
        // corrected id.
        final int cameraId = getUseCameraId();
        final Size videoSize = mPrefHelper.getVideoSize(cameraId);
        final int videoBitrate = mPrefHelper.getVideoBitrate();
        final int videoFrameRate = mPrefHelper.getVideoFrameRate();
        final boolean receiveMpsFirst = mPrefHelper.isReceiveMpsFirst();
        final boolean usePicInPic = mPrefHelper.isUsePicInPic();

        postOnUi(new Runnable() {
            @Override
            public void run() {
                ISettingContract.ISettingView iSettingView = mRefView.get();
                if (iSettingView == null) return;
                // Mute state is read from the meeting presenter when the task runs, not captured
                // beforehand like the stored preferences.
                iSettingView.setMicMuteStatus(mMeetingPresenter.isMicMute());

                iSettingView.setVideoMode(videoMode);
                iSettingView.setVideoSize(cameraId, videoSize);
                iSettingView.setVideoBitrate(videoBitrate);
                iSettingView.setVideoFrameRate(videoFrameRate);
                iSettingView.setReceiveMps(receiveMpsFirst);
                iSettingView.setOpenPicInPic(usePicInPic);
                iSettingView.setUseMcu(useMcu);
                // Stored protocols are strings, and the view receives only whether each one is
                // TCP, so any other value shows as not TCP.
                iSettingView.setAudio("TCP".equalsIgnoreCase(audioProtocol));
                iSettingView.setVideo("TCP".equalsIgnoreCase(videoProtocol));

            }
        });
    }

    @Override
    public void destroy() {
        mRefView.clear();
    }

    @Override
    public void setMute(boolean isMute) {
        // Mic status and mute flag are set as opposites; for example, isMute true sets the status
        // to false and the mute flag to true.
        mMeetingPresenter.setMicStatus(!isMute);
        mMeetingPresenter.setMicMute(isMute);
    }

    @Override
    public void saveUseMcu(boolean useMcu) {
        mPrefHelper.setUseMcu(useMcu);
        mSdk.setUseMcu(useMcu);
    }


    @Override
    public void saveVideoProtocol(String type) {
        mPrefHelper.setVideoProtocol(type);
        mSdk.setVideoProtocol(type);
    }

    @Override
    public void saveAudioProtocol(String type) {
        mPrefHelper.setAudioProtocol(type);
        mSdk.setAudioProtocol(type);
    }

    @Override
    public void saveVideoSize(int useCameraId, Size videoSize) {
        mPrefHelper.setVideoSize(useCameraId, videoSize);
    }

    @Override
    public Size getVideoSize(int useCameraId) {
        return mPrefHelper.getVideoSize(useCameraId);
    }

    @Override
    public void saveVideoFrameRate(int videoFrameRate) {
        mPrefHelper.setVideoFrameRate(videoFrameRate);
    }

    @Override
    public int getVideoFrameRate() {
        return mPrefHelper.getVideoFrameRate();
    }

    @Override
    public int getVideoBitrate() {
        return mPrefHelper.getVideoBitrate();
    }

    @Override
    public void saveVideoBitrate(int videoBitrate) {
        mPrefHelper.setVideoBitrate(videoBitrate);
    }

    @Override
    public void saveVideoMode(int videoModePos) {
        mPrefHelper.setVideoMode(videoModePos);
    }

    @Override
    public int getVideoMode() {
        return mPrefHelper.getVideoMode();
    }

    @Override
    public void saveReceiveMps(boolean receiveMpsFirst) {
        mPrefHelper.setReceiveMpsFirst(receiveMpsFirst);
        // 判断如果当前mps接收媒体的状态是 接收状态 并且 没有mps的时候
        if (receiveMpsFirst && mSdk.getMpsItem() == null) {
            // 如果存储的为true
            if (mPrefHelper.isReceiveMpsFirst()) {
                mSdk.start3GC();
            }
        }
    }

    @Override
    public void saveUsePicInPic(boolean usePicInPic) {
        mPrefHelper.setUsePicInPic(usePicInPic);
    }

    @Override
    public int getUseCameraId() {

        int useCameraId = mPrefHelper.getUseCameraId();

        int cameraCount = mMeetingPresenter.getCameraCount();

        // With zero or one camera the id is forced to 0 and written back. For example, a stored id
        // of 1 on a one-camera device becomes 0 in preferences.
        if (cameraCount <= 1) {
            useCameraId = 0;
        }
        if (cameraCount <= 1) {
            mPrefHelper.setUseCameraId(useCameraId);
        }

        // With more than one camera the stored id is returned as it is.
        return useCameraId;
    }

    @Override
    public void setUseCameraId(int useCameraId) {
        mPrefHelper.setUseCameraId(useCameraId);
    }

    @Override
    public void openFeedBackReceiver(int handerType, int winId) {
        mSdk.openFeedBackReceiver(handerType, winId);
    }

    @Override
    public void closeFeedBackReceiver(int mediaType) {
        // Closing goes through the SDK's closeMediaReceiver, keyed by media type only, not by
        // window.
        mSdk.closeMediaReceiver(mediaType);
    }
}
