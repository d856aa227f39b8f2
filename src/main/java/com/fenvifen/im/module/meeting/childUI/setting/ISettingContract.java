/*
 * Defines the contract for the in-meeting settings screen. The presenter loads stored preferences
 * into the view once on start, then saves each change the user makes. Some changes are also pushed
 * to the SDK or the meeting presenter.
 */
package com.fenvifen.im.module.meeting.childUI.setting;

import com.fenvifen.im.bean.Size;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

interface ISettingContract {
    interface ISettingView extends BaseView<ISettingPresenter> {
        void setMicMuteStatus(boolean mute);

        void setVideoMode(int videoMode);

        void setVideoSize(int cameraId, Size videoSize);

        void setVideoBitrate(int videoBitrate);

        void setReceiveMps(boolean receiveMpsFirst);

        void setOpenPicInPic(boolean openPicInPic);

        void setVideoFrameRate(int videoFrameRate);

        void setUseMcu(boolean useMcu);

        /**
         * Receives true when the stored audio protocol equals "TCP", ignoring case; setVideo
         * follows the same rule for the video protocol.
         */
        void setAudio(boolean isTcp);

        void setVideo(boolean isTcp);
    }

    interface ISettingPresenter extends BasePresenter<ISettingView> {
        /**
         * isMute true turns the microphone off; the implementation sets the mic status to the
         * opposite value.
         */
        void setMute(boolean isMute);

        void saveUseMcu(boolean useMcu);

        void saveVideoProtocol(String type);

        void saveAudioProtocol(String type);

        void saveVideoSize(int useCameraId, Size videoSize);

        Size getVideoSize(int useCameraId);

        void saveVideoFrameRate(int videoFrameRate);

        int getVideoFrameRate();

        int getVideoBitrate();

        void saveVideoBitrate(int videoBitrate);

        void saveVideoMode(int videoModePos);

        int getVideoMode();

        void saveReceiveMps(boolean receiveMpsFirst);

        void saveUsePicInPic(boolean usePicInPic);

        /**
         * Falls back to camera 0, and stores that choice, when the device has at most one camera.
         */
        int getUseCameraId();

        void setUseCameraId(int useCameraId);

        void openFeedBackReceiver(int mediaType, int videoChannel);

        void closeFeedBackReceiver(int mediaType);
    }
}
