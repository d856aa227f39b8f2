/*
 * Pairs the invite-device presenter, which loads and searches monitor nodes and opens or closes
 * broadcast channels, with its view, which shows node lists, the refresh indicator and messages.
 */
package com.fenvifen.im.module.meeting.childUI.device;

import android.support.annotation.StringRes;

import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

import java.util.List;

/**
 * 邀请设备
 */
public interface IAddDeviceContract {

    interface IAddDevicePresenter extends BasePresenter<IAddDeviceView> {
        void getMonNodeList(AvcMonItem monItem, boolean isSearch);

        void searchDev(String keyWord);

        /**
         * Returns true when at least the audio or the video channel opened.
         */
        boolean openBroadcastCamera(String mid, int chl);

        void closeBroadcastCamera(String mid, int chl);

        void openBroadCast(String mid, int chl, int type);

        void closeBroadCast(String mid, int chl, int type);
    }

    interface IAddDeviceView extends BaseView<IAddDevicePresenter> {
        void showToast(String message);

        void showToast(@StringRes int resId);

        /**
         * The parent is null for root lists and for search results.
         */
        void showMonList(AvcMonItem parent, List<AvcMonItem> monList, boolean searched);

        void showRefreshView(boolean show);

    }
}
