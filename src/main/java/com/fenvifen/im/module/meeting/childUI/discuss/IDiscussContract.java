/*
 * Contract between the discussion presenter, which sends room messages, and its view, which
 * refreshes the online member list and the message list.
 */
package com.fenvifen.im.module.meeting.childUI.discuss;

import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

public interface IDiscussContract {

    interface IDiscussPresenter extends BasePresenter<IDiscussView> {

        void sendRoomMsg();

    }

    interface IDiscussView extends BaseView<IDiscussPresenter> {

        void updateOnlineMember();

        void updateMsg();
    }
}
