/*
 * Defines the contract between the meeting resource screen and its presenter. The presenter
 * gathers member cards and screen layout from the SDK and the meeting presenter, then pushes them
 * into the view. The view calls back into the presenter for user actions: opening or closing
 * broadcasts, switching screens, dragging windows and removing members.
 */
package com.fenvifen.im.module.meeting.childUI.resource;

import android.util.SparseArray;

import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.im.bean.CardState;
import com.fenvifen.im.bean.ResourceCard;
import com.fenvifen.im.module.base.BasePresenter;
import com.fenvifen.im.module.base.BaseView;

import java.util.List;

import org.zalrefen.utils.AvcScrnMode;

interface IResourceContract {
    /**
     * ResourcePresenter calls loadMemberCardList and setTemplateScrnInfo through the view's
     * main-thread runner. It calls setScreenMode and setCurrentScreen directly from its start
     * method.
     */
    interface IResourceView extends BaseView<IResourcePresenter> {
        void loadMemberCardList(List<ResourceCard> cardList);

        void onOpenCard(String memId, int cardIndex, int chlType);

        void onCloseCard(String memId, int cardIndex, int chlType);

        void onMemberStatusChange(String memId, int statusCode);

        void setTemplateScrnInfo(int screenIndex, SparseArray<CardState> templateInfo);

        void setScreenMode(int screenId, AvcScrnMode mode);

        void setCurrentScreen(int screen);
        void onDragWindow(int screenId, int windowIndex, int memWinIndex, int memChlType);
    }

    interface IResourcePresenter extends BasePresenter<IResourceView> {

        String getMcuVersion();

        void getMemberCardList();

        AvcRoomCardItem findMemberCard(String memId, int cardIndex);

        /**
         * connType is compared against the MMS_CHLTYPE video value in the implementation, so
         * callers pass MMS channel-type values here.
         */
        void openBroadCast(String memId, int cardIndex, int connType);

        void closeBroadCast(String memId, int cardIndex, int connType);

        boolean isPresider();

        void updateScreenInfo();

        void openCardWithoutMps(String memId, int cardIndex, int chlType, int winId);

        void openBroadcastWithMps(String memId, int winId, int cardIndex, int chlType, int screenId);

        /**
         * Only the presider can switch screens, and only indexes 0 to 3 take effect.
         */
        void changeScreen(int screenIndex);

        void dragWindow(int screen, int windowIndex, int memWinIndex, int memChlType);

        void kickOutMember(String memId, int memStatus);

        /**
         * Returns false when the member id is not found.
         */
        boolean queryMemberIsEmcee(String memId);
    }
}
