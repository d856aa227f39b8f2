package com.fenvifen.im.module.meeting.childUI.members;

import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;

import com.fenvifen.avconsdk.data.bean.AvcOrgUserItem;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;
import com.fenvifen.items.AvcMMSType;

import java.util.List;

public interface IAddMemberContract {

    /**
     * The presenter delivers these calls through runOnMainThread. Implementations may touch
     * widgets directly.
     */
    interface IAddMemberView extends BaseView<IAddMemberPresenter> {
        /**
         * 加载搜索结果到列表
         *
         * @param data   搜索结果数据
         * @param urlMap 用户头像Map
         */
        void loadSearchList(final List<AvcOrgUserItem> data, ArrayMap<String, String> urlMap);

        /**
         * 显示一条SnackBar提示信息
         *
         * @param message 信息内容
         */
        void showToast(String message);

        /**
         * 显示一条SnackBar提示信息
         *
         * @param message 信息内容
         */
        void showToast(@StringRes int message);
    }

    /**
     * loadSearchList may receive an empty list after a failed search. Its urlMap is keyed by user
     * id and covers member entries only.
     */
    interface IAddMemberPresenter extends BasePresenter<IAddMemberView> {

        /**
         * 邀请用户参与会议
         *
         * @param userId     被邀请用户ID
         * @param isPresider 传给SDK的主席标志
         */
        void inviteUser(String userId, boolean isPresider);

        /**
         * 查找用户
         *
         * @param searchKey 查找的关键字
         */
        void searchUser(String searchKey);

        /**
         * 指定用户ID是否为本人ID
         *
         * @param userId 需要判断的用户ID
         * @return true 是 false 否
         */
        boolean isMyself(String userId);

        /**
         * 获取会议室类型
         *
         * @return 会议室类型
         */
        AvcMMSType.MMS_ROOM_TYPE getRoomType();
    }
}
