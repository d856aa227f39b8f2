/*
 * Pairs the home room-list presenter with its view: the presenter refreshes the rooms, and the
 * view shows progress, the ConferenceItem list and the user's own room, starts activities and
 * closes itself.
 */
package com.fenvifen.meeting.home;

import android.content.Intent;

import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

import java.util.List;

public interface HomeRoomListContract {

    interface Presenter extends BasePresenter<HomeRoomListView> {

        void refreshRoomList();

        void layout();
    }

    interface HomeRoomListView extends BaseView<Presenter> {

        void showProgress(boolean show);

        void loadRoomList(List<ConferenceItem> conferenceItemList);

        void startActivity(Intent intent);

        void finishView();

        void getMyferenceItem(ConferenceItem myConferenceItem);

    }
}
