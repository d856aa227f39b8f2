/*
 * Declares the two halves of the out-of-meeting member screen: the presenter loads members and
 * sends invitations, and the view receives the loaded members with their icon URL map and shows
 * short messages.
 */
package com.fenvifen.im.module.meeting.childUI.members.outmeeting;

import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;

import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

import java.util.List;

interface OutMeetingContract {

    interface IOutMeetingPresenter extends BasePresenter<IOutMeetingView> {

        void getOutMeetingMembers();

        void inviteUser(List<String> userIdLists, boolean isPresider);
    }

    interface IOutMeetingView extends BaseView<IOutMeetingPresenter> {

        List<AvcRoomMember> getOutMeetingMembers();

        /**
         * urlMap maps a member ID to that member's icon URL.
         */
        void loadOutMeetingMembers(List<AvcRoomMember> members, ArrayMap<String, String> urlMap);

        void showToast(String msg);
        void showToast(@StringRes int resId);
    }
}
