package com.fenvifen.im.module.meeting.childUI.members.inmeeting;

import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;

import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

import java.util.List;

public interface IInMeetingContract {

    /**
     * loadInMeetingMembers gets a list sorted online first, with null entries and status-0 members
     * removed. Its urlMap is keyed by each member's mMID.
     */
    interface IInMeetingView extends BaseView<IInMeetingPresenter> {
        /**
         * 加载会议中成员
         *
         * @param memberList 成员列表
         * @param urlMap     用户头像Map
         */
        void loadInMeetingMembers(List<AvcRoomMember> memberList, ArrayMap<String, String> urlMap);

        /**
         * 显示一个SnackBar提示
         *
         * @param toast 提示内容
         */
        void showToast(String toast);

        /**
         * 显示一个SnackBar提示
         *
         * @param message 提示内容
         */
        void showToast(@StringRes int message);
    }

    /**
     * kickOutUser goes straight to the SDK. The check that a presider cannot be kicked is made by
     * the caller, not here.
     */
    interface IInMeetingPresenter extends BasePresenter<IInMeetingView> {
        /**
         * 踢出与会成员
         *
         * @param userId 用户ID
         */
        void kickOutUser(String userId);

        /**
         * 获取会议中、即与会的成员
         */
        void getInMeetingMembers();

        /**
         * 指定用户ID是否为本人ID
         *
         * @param userId 需要判断的用户ID
         * @return true 是 false 否
         */
        boolean isMyself(String userId);
    }
}
