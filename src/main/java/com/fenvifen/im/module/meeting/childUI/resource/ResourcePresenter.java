/*
 * Drives the meeting resource screen. It builds the list of member cards with their receive state,
 * lays out each screen's window template, and forwards broadcast, screen, drag and kick actions to
 * the SDK or the meeting presenter. Data is collected on the calling thread and handed to the view
 * through postOnUi. The view is held weakly, and destroy clears it, so later posts are dropped.
 * start must run first to set the screen modes before the layouts and cards are pushed.
 */
package com.fenvifen.im.module.meeting.childUI.resource;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.avconsdk.data.bean.AvcRoomMpsMember;
import com.fenvifen.avconsdk.data.bean.AvcRoomScrnInfo;
import com.fenvifen.im.App;
import com.fenvifen.im.bean.CardState;
import com.fenvifen.im.bean.ResourceCard;
import com.fenvifen.im.data.PreferenceHelper;
import com.fenvifen.im.module.meeting.IMeetingContract;
import com.fenvifen.items.AvcMMSType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.zalrefen.utils.AvcScrnMode;
import org.zalrefen.utils.AvcScrnTemplate;

public class ResourcePresenter implements IResourceContract.IResourcePresenter {
    /**
     * Weak reference so the presenter does not keep a destroyed view alive; each read must be
     * null-checked.
     */
    private final WeakReference<IResourceContract.IResourceView> mRefView;
    private final FenvifenSdk mSdk;
    private final IMeetingContract.IMeetingPresenter mMeetingPresenter;
    private final PreferenceHelper mPrefHelper;
    private final Context mContext;
    /**
     * Sorts cards with a positive local window ahead of those without one, and orders the placed
     * ones by ascending window; for example, windows 3 and 1 sort as 1 then 3.
     */
    private static final Comparator<ResourceCard> COMPARATOR = new Comparator<ResourceCard>() {
        @Override
        public int compare(ResourceCard o1, ResourceCard o2) {
            if (o1 != null && o2 != null) {
                if (o1.getLocalWindow() > 0 && o2.getLocalWindow() > 0) {
                    return o1.getLocalWindow() - o2.getLocalWindow();
                } else if (o1.getLocalWindow() > 0 && o2.getLocalWindow() <= 0) {
                    return -1;
                } else {
                    return 1;
                }
            }
            return 0;
        }
    };

    public ResourcePresenter(IResourceContract.IResourceView view, IMeetingContract.IMeetingPresenter meetingPresenter) {
        mRefView = new WeakReference<>(view);
        mSdk = FenvifenSdk.getInstance();
        mMeetingPresenter = meetingPresenter;
        mContext = App.getApp().getApplicationContext();
        mPrefHelper = PreferenceHelper.getInstance(mContext);
    }

    @Override
    public String getMcuVersion() {
        return mSdk.getMyself().getMcuVersion();
    }

    @Override
    public void getMemberCardList() {
        final List<AvcRoomCardItem> list = mSdk.getMemberCardList();

        final List<ResourceCard> cardArrayList = new ArrayList<>();
        boolean isPresider = mSdk.getMyself().isPresider();
        // A non-presider sees only cards that are currently broadcast; a presider sees every card.
        for (AvcRoomCardItem roomCardItem : list) {
            if (!isPresider && !roomCardItem.ismBroadcast()) continue;
            ResourceCard resourceCard = new ResourceCard(roomCardItem);

            String mMemID = resourceCard.getRoomCardItem().getmMemID();
            int cardIndex = resourceCard.getRoomCardItem().getmCardIndex();
            // 检查音频接收状态
            int audioRecvTag = mMeetingPresenter.findChannelTag(mMemID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
            int videoRecvTag = mMeetingPresenter.findChannelTag(mMemID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());

            // Channel tags are zero-based and a negative tag means no channel, so the window
            // number is the tag plus one; for example, tag 0 gives window 1, and cards with no
            // video keep their default window.
            if (videoRecvTag >= 0) {
                resourceCard.setLocalWin(videoRecvTag + 1);
            }
            boolean isAudioTag = audioRecvTag >= 0;
            if (isAudioTag) {
                resourceCard.addReceiveType(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD);
            }
            // Video receive state comes from hasReceiveChannel rather than from the video tag, so
            // a card can hold a window without being marked as receiving video.
            if (mMeetingPresenter.hasReceiveChannel(mMemID, cardIndex, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue())) {
                resourceCard.addReceiveType(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID);
            }
            cardArrayList.add(resourceCard);
        }

        // The list is built on the calling thread and only delivery to the view runs on the main
        // thread.
        postOnUi(new Runnable() {
            @Override
            public void run() {
                IResourceContract.IResourceView view = mRefView.get();
                if (view != null) {
                    view.loadMemberCardList(cardArrayList);
                }
            }
        });
    }

    @Override
    public AvcRoomCardItem findMemberCard(String memId, int cardIndex) {
        return mSdk.findMemberCard(memId, cardIndex);
    }

    @Override
    public void openBroadCast(String memId, int cardIndex, int connType) {
        // 检查当前的屏幕状态
        int tag = mMeetingPresenter.findChannelTag(memId, cardIndex, connType);
        // Only for a new video channel while not receiving MPS does the meeting presenter check
        // for an idle window before the broadcast is opened.
        if (!mMeetingPresenter.isReceiveMps() && tag < 0 && connType == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue()) {
            mMeetingPresenter.checkWinIdleStatus();
        }
        mSdk.openBroadcastCard(memId, cardIndex, connType);
    }

    @Override
    public void closeBroadCast(String memId, int cardIndex, int connType) {
        mSdk.closeBroadcastCard(memId, cardIndex, connType);
    }

    @Override
    public boolean isPresider() {
        return mSdk.getMyself().isPresider();
    }

    @Override
    public void postOnUi(@NonNull Runnable task) {
        // If the view is gone the task is dropped silently.
        IResourceContract.IResourceView view = mRefView.get();
        if (view != null) {
            view.runOnMainThread(task);
        }
    }

    @Override
    public void start() {
        // 获取当前的会场状态
        AvcRoomScrnInfo avcRoomScrnInfo = mSdk.getRoomScreenInfo();
        final IResourceContract.IResourceView view = mRefView.get();

        int currentScrn = avcRoomScrnInfo.getCurrentScrn();
        AvcRoomScrnInfo.TempScreen tempScrn[] = avcRoomScrnInfo.getTempScrn();

        // With the MPS-first preference on, every template screen gets its mode from its template
        // id, and then the current screen is selected. Otherwise only the current screen gets the
        // meeting presenter's mode.
        if (mPrefHelper.isReceiveMpsFirst()) {
            for (int i = 0; i < tempScrn.length; i++) {
                AvcScrnTemplate.TM_Subtype convert = AvcScrnTemplate.TM_Subtype.convert(tempScrn[i].temid);
                view.setScreenMode(i, AvcScrnMode.converFromType(convert));
            }
            view.setCurrentScreen(currentScrn);
        } else {
            view.setScreenMode(currentScrn, mMeetingPresenter.getScreenMode());
        }


        // 更新layout
        updateScreenInfo();
        getMemberCardList();
    }

    @Override
    public void destroy() {
        mRefView.clear();
    }

    @Override
    public void updateScreenInfo() {
        boolean isRecvMps = mMeetingPresenter.isReceiveMps();
        // When receiving MPS, each of the SCREEN_COUNT screens gets its own broadcast layout;
        // otherwise only screen 0 is updated, from the receive info.
        if (isRecvMps) {
            for (int i = 0; i < AvcRoomScrnInfo.SCREEN_COUNT; i++) {
                SparseArray<CardState> broadcastInfo = mMeetingPresenter.getBroadcastInfo(i);
                updateLayoutView(i, broadcastInfo);
            }
        } else {
            updateLayoutView(0, mMeetingPresenter.getRecInfo());
        }
    }

    private void updateLayoutView(final int screenId, final SparseArray<CardState> info) {
        postOnUi(new Runnable() {
            @Override
            public void run() {
                // The view is fetched again when the task runs, because it may have been destroyed
                // between posting and running.
                IResourceContract.IResourceView view = mRefView.get();
                if (view != null) {
                    view.setTemplateScrnInfo(screenId, info);
                }
            }
        });
    }

    @Override
    public void openCardWithoutMps(String memId, int cardIndex, int chlType, int winId) {
        // Skips the open when the channel is already received, so repeated taps do not open it
        // twice.
        if (!mMeetingPresenter.hasReceiveChannel(memId, cardIndex, chlType)) {
            mMeetingPresenter.openCardWithoutMps(memId, cardIndex, chlType, winId);
        }

    }

    @Override
    public void openBroadcastWithMps(String memId, int winId, int cardIndex, int chlType, int screenId) {
        mMeetingPresenter.openBroadcastWithMps(memId, winId, cardIndex, chlType, screenId);
    }

    @Override
    public void changeScreen(int screenIndex) {
        if (!mMeetingPresenter.isPresider()) {
            return;
        }
        // An index outside 0 to 3 is ignored. The MPS member is told about the new screen only
        // when one exists.
        if (screenIndex >= 0 && screenIndex < 4) {
            mSdk.setCurrentScreen(screenIndex);
            AvcRoomMpsMember mpsItem = mSdk.getMpsItem();
            if (mpsItem != null) {
                mSdk.setMpsScreen(mpsItem.getmMID(), mpsItem.getmNodeID(), 0, screenIndex);
            }
        }
    }

    @Override
    public void dragWindow(int screenId, int windowIndex, int memWinIndex, int memChlType) {
        mSdk.dragWindow(screenId, windowIndex, memWinIndex, memChlType);
    }

    @Override
    public void kickOutMember(String memId, int memStatus) {
        int videoType = AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue();
        int audoType = AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue();

        // Closes the video and then the audio broadcast, with memStatus in the card-index
        // position, before the user is kicked out.
        closeBroadCast(memId, memStatus, videoType);
        closeBroadCast(memId, memStatus, audoType);

        mSdk.kickOutUser(memId);
    }

    @Override
    public boolean queryMemberIsEmcee(String memId) {
        AvcRoomMember memberItem = mSdk.findMember(memId);
        // An unknown member is reported as not being the emcee.
        if (memberItem != null) {
            return memberItem.isPresider();
        }
        return false;
    }
}
