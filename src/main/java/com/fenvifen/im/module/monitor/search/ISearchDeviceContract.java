/*
 * Pairs the device search screen with its presenter. The view shows channel lists, favourite add
 * and remove results, group choices, toasts and a refresh indicator. The presenter searches by
 * keyword, loads node lists, opens channel video and edits favourites.
 */
package com.fenvifen.im.module.monitor.search;

import android.support.annotation.StringRes;

import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

import java.util.List;

/**
 * des.  搜索Contract
 */
public interface ISearchDeviceContract {

    interface ISearchDeviceView extends BaseView<ISearchDevicePresenter> {

        //显示列表通道
        void showMonList(AvcMonItem monItem, List<AvcMonItem> data);

        //显示通道收藏，取消收藏状态
        void onCollectState(boolean isAdd, String chanelId, String group, boolean success, String msg);

        //显示添加到收藏选择组
        void onSelectCollectGroups(List<CharSequence> groups, String channelId);

        /**
         * Takes either ready text or a string resource id.
         */
        void showToast(CharSequence msg);
        void showToast(@StringRes int id);
        void showRefreshView(boolean show);
    }

    /**
     * Apart from searchDev, these are the same calls the monitor list presenter implements.
     */
    interface ISearchDevicePresenter extends BasePresenter<ISearchDeviceView> {
        /**
         * 搜索监控设备
         *
         * @param keyWord 搜索关键字
         */
        void searchDev(String keyWord);

        /**
         * 获取所有分组
         */
        void getMonNodeList(AvcMonItem item);

        void openChannelVideo(String channelId, boolean isFavorite);

        //添加到收藏
        void addFavorites(String chanelId, String group);

        //取消收藏
        void deleteFavorites(String chanelId);

        void favoriteQueryGroups(String channelId);
    }
}
