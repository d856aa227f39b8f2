/*
 * Defines the contract between the organization-list screen and its presenter: the presenter loads
 * one organization level and sends invitations, and the view shows messages, a progress state and
 * that level's children with member photo URLs.
 */
package com.fenvifen.im.module.meeting.childUI.members.org;

import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;

import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

import java.util.List;

public interface IMeetingOrgContract {
    interface IMeetingOrgView extends BaseView<IMeetingOrgPresenter> {
        void showToast(@StringRes int id);
        void showToast(CharSequence text);

        void showProgress(boolean show);

        /**
         * orgItem is null for the root level, and userIconUrlMap maps a member id to that member's
         * photo URL.
         */
        void showOrgList(AvcOrgItem orgItem, List<AvcOrgItem> childList, ArrayMap<String, String> userIconUrlMap);
    }

    interface IMeetingOrgPresenter extends BasePresenter<IMeetingOrgView> {
        void getOrgNodeList(AvcOrgItem orgItem, boolean force);

        void getItemChild(AvcOrgItem orgItem);

        void refreshItemChild(AvcOrgItem orgItem);

        boolean isMyself(String userId);
        void inviteUser(List<String> userId, boolean asPresider);
    }
}
