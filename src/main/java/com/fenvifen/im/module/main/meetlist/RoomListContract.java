/*
 * Defines the presenter and view pair for the meeting room list: the presenter refreshes rooms,
 * and the view receives the loaded list, progress changes and activity launches.
 */
package com.fenvifen.im.module.main.meetlist;

import android.content.Intent;

import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

import java.util.List;

public interface RoomListContract {

    interface Presenter extends BasePresenter<RoomListView> {

        void refreshRoomList();
    }

    interface RoomListView extends BaseView<Presenter> {

        void startActivity(Intent intent);

        void finishView();

        void showProgress(boolean need_show);

        void loadRoomList(List<ConferenceItem> roomList);
    }
}
