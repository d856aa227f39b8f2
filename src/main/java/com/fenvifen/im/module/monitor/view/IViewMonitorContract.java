/*
 * Declares the contract between the monitor video screen and its presenter. The view side receives
 * progress, video size, toast, talk-back and favorite results, and the presenter side exposes
 * video, audio, talk, PTZ and favorite commands addressed by a player position or a channel id.
 */
package com.fenvifen.im.module.monitor.view;

import android.support.annotation.StringRes;

import com.fenvifen.avconsdk.data.bean.MonChannelInfo;
import com.fenvifen.avconsdk.data.bean.PTZControl;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;
import com.fenvifen.meeting.MeetingAvcPlayer;

import java.util.List;

public interface IViewMonitorContract {
    /**
     * Each base type is parameterised with the other side, pairing this view with
     * IViewMonitorPresenter.
     */
    interface IViewMonitorView extends BaseView<IViewMonitorPresenter> {
        void showProgress(boolean b);

        void onVideoSizeChange(int position, int width, int height);

        void showToast(@StringRes int loginFailure);

        void showToast(String tips);

        void setLoadingVideoTips(CharSequence message);

        void showConstantInfo(boolean b, String s2, String s3, String s4, String s5);

        void showTalkBackWaitingView(String call_device_timeout, boolean hide);

        void setTalkBackState(boolean b);

        void onMonitorFavoriteChange(boolean success, boolean isFavorite, String error);

        /**
         * Same shape as the group callback the search presenter sends: group names plus the
         * channel id they were queried for.
         */
        void onSelectCollectGroups(List<CharSequence> groups, String chanelId);


    }


    interface IViewMonitorPresenter extends BasePresenter<IViewMonitorView> {
        void openVideo(int position, MonChannelInfo channelInfo, MeetingAvcPlayer mPlayer);

        void closeVideo(int position);

        void setVideoPlay(int position, boolean isPlay);

        void setAudioEnable(int position, boolean isEnable);

        void takePicture(int position);

        int getVideoHeight(int position);

        int getVideoWidth(int position);

        void setTalkEnable(int position, boolean isEnable);

        void requestKeyFream();

        void setPTZControl(String channelId, int position, PTZControl ptzControl);

        /**
         * One call covers both saving and removing, chosen by the boolean.
         */
        void setFavorites(String channelId, String group, boolean saveFavorites);

        void favoriteQueryGroups(String mid);

        void setVideoMode(int position, int mode);
    }
}
