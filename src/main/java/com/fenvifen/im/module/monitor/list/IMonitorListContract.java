/*
 * Declares the contract between the monitor list screen and its presenter. The presenter loads the
 * children of an AvcMonItem and returns them with that parent through showMonList. Favorite group
 * choices, additions and removals report back through onSelectCollectGroups and onCollectState.
 */
package com.fenvifen.im.module.monitor.list;

import android.support.annotation.StringRes;

import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

import java.util.List;

/**
 * @description 我的监控列表
 */
public interface IMonitorListContract {

    interface IMonitorView extends BaseView<IMonitorPresenter> {

        void showToast(CharSequence text);

        void showToast(@StringRes int resid);

        void showRefreshView(boolean show);

        void showMonList(AvcMonItem parent, List<AvcMonItem> list);

        /**
         * Carries the requested action, the channel and group ids, whether it succeeded, and a
         * message for the user.
         */
        void onCollectState(boolean collect, String channelid, String groupid, boolean state, String msg);

        void onSelectCollectGroups(List<CharSequence> textList, String channelid);
    }

    interface IMonitorPresenter extends BasePresenter<IMonitorView> {

        void getMonNodeList(AvcMonItem item);

        void openChannelVideo(String channelid, boolean ptz);

        void favoriteQueryGroups(String channelid);

        void addFavorites(String channelid, String groupid);

        void deleteFavorites(String channelid);
    }

}
