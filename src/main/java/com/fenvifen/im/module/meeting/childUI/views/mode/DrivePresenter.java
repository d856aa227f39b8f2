/*
 * Opens audio for the meeting cards that the drive panel should hear, once started. It reads the
 * card list and the local member's presider flag from the app's SDK. For each card it asks the
 * meeting presenter whether an audio channel tag already exists, and if not it creates a tag and
 * calls openCardWithoutMps. The view is held only through a weak reference, which destroy clears.
 */
package com.fenvifen.im.module.meeting.childUI.views.mode;

import android.support.annotation.NonNull;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomCardItem;
import com.fenvifen.im.App;
import com.fenvifen.im.bean.ResourceCard;
import com.fenvifen.im.module.meeting.IMeetingContract;
import com.fenvifen.items.AvcMMSType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class DrivePresenter implements IDriveContract.IDrivePresenter {
    private final WeakReference<IDriveContract.IDriveView> mRefView;
    private final FenvifenSdk mSdk;
    private final IMeetingContract.IMeetingPresenter mMeetingPresenter;


    public DrivePresenter(IDriveContract.IDriveView driveView, IMeetingContract.IMeetingPresenter meetingPresenter) {
        this.mRefView = new WeakReference<>(driveView);
        this.mSdk = App.getApp().getSdk();
        this.mMeetingPresenter = meetingPresenter;
    }


    @Override
    public void start() {
        getMemberCardList();
    }

    @Override
    public void destroy() {
        mRefView.clear();
    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {
        mRefView.get().runOnMainThread(runnable);
    }

    private void getMemberCardList() {
        //1. 获取所有成员卡片
        List<AvcRoomCardItem> cardList = mSdk.getMemberCardList();
        ArrayList<ResourceCard> resourceCardList = new ArrayList<>();
        // The presider flag is read once before the loop and applies to every card.
        boolean isPresider = mSdk.getMyself().isPresider();
        //2. 遍历对比
        for (AvcRoomCardItem card : cardList) {
            //非主席仅处理处于“广播”状态的卡片
            if (!(isPresider || card.ismBroadcast())) {
                continue;
            }
            ResourceCard card2 = new ResourceCard(card);
            String toMemId = card2.getRoomCardItem().getmMemID();
            int cardIndex = card2.getRoomCardItem().getmCardIndex();

            //已有该卡片的音频通道则不再打开
            boolean hasTag = mMeetingPresenter.findChannelTag(toMemId, cardIndex,
                    AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue()) >= 0;
            // A lookup result of 0 or more counts as an existing tag; only cards with no tag that
            // broadcast the audio channel type get a new tag, so a broadcasting card already
            // tagged is skipped.
            boolean hasAudio = card.isBroadcastType(AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
            if (!hasTag && hasAudio) {
                //创建音频标签并打开音频
                int audioTag = mMeetingPresenter.createAudioTag();
                mMeetingPresenter.openCardWithoutMps(toMemId, cardIndex,
                        AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue(),
                        audioTag);
            }

            resourceCardList.add(card2);
        }
    }

    @Override
    public void setMicEnable(boolean isEnable) {

    }
}
