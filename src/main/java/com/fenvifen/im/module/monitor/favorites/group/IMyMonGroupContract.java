package com.fenvifen.im.module.monitor.favorites.group;

import android.support.annotation.StringRes;

import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.MonCollectChannel;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

import java.util.List;

/**
 * Contract between one favorites-group tab and its presenter. The view methods are how query and
 * edit results reach the screen; the presenter methods act on a group name or a channel ID.
 */
public interface IMyMonGroupContract {
    /**
     * showRefreshView(false) should end every operation that began with showRefreshView(true). In
     * the fragment it both closes the progress dialog and stops pull-to-refresh.
     */
    interface IMyMonGroupView extends BaseView<IMyMonGroupPresenter> {
        /**
         * 显示我的收藏列表
         *
         * @param mons 我的收藏分组列表
         */
        void showMonList(List<MonCollectChannel> mons);

        /**
         * 显示提示信息
         *
         * @param msgRes 提示信息的资源ID
         */
        void showToast(@StringRes int msgRes);

        /**
         * 显示提示信息
         *
         * @param msg 提示信息
         */
        void showToast(CharSequence msg);

        /**
         * 显示刷新View
         *
         * @param isVisible true 显示刷新view false 隐藏刷新view
         */
        void showRefreshView(boolean isVisible);
    }

    /**
     * 定义我的收藏的监控列表逻辑业务接口，在 MyMonGroupPresenter 中实现此接口
     *
     * @see MyMonGroupPresenter
     */
    interface IMyMonGroupPresenter extends BasePresenter<IMyMonGroupView> {
        /**
         * 查询收藏的监控通道
         *
         * @param group 指定收藏的组
         */
        void queryCollectChannels(String group);

        /**
         * 打开收藏的通道视频
         *
         * @param channelId 通道ID
         */
        void openChannelVideo(String channelId);

        /**
         * 添加通道到指定的分组中
         *
         * @param channelId 通道ID
         * @param group     分组
         * @param cb        结果回调
         */
        void addFavorites(String channelId, String group, Callback<Boolean> cb);

        /**
         * 删除我的收藏通道
         *
         * @param channelId 收藏通道ID
         * @param cb        结果回调
         */
        void deleteFavorites(String channelId, final Callback<Boolean> cb);
    }
}
