/*
 * Drives the invite-device screen: it loads the monitor device tree one level at a time from the
 * SDK, runs keyword searches, and opens or closes broadcast audio and video channels for a device.
 * Node results are level-stamped and sorted in the callback, then handed to the view through
 * postOnUi, which runs them on the view's main thread only while the weakly held view still
 * exists. Opening a single broadcast channel first consults the meeting presenter about channel
 * tags and idle windows. After destroy clears the view reference, every pending UI post is
 * dropped.
 */
package com.fenvifen.im.module.meeting.childUI.device;

import android.support.annotation.NonNull;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.AvcMonDevItem;
import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.module.meeting.IMeetingContract;
import com.fenvifen.items.AvcMMSType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 邀请设备界面Presenter
 */
class AddDevicePresenter implements IAddDeviceContract.IAddDevicePresenter {
    /**
     * Held weakly so the presenter does not keep the view alive; every UI callback re-reads it and
     * returns early once it is cleared.
     */
    private final WeakReference<IAddDeviceContract.IAddDeviceView> mRefView;
    private final FenvifenSdk mSdk;
    private final IMeetingContract.IMeetingPresenter mMeetingPresenter;

    /**
     * Registers itself on the view through setPresenter before the meeting presenter is stored.
     */
    public AddDevicePresenter(IAddDeviceContract.IAddDeviceView view, IMeetingContract.IMeetingPresenter mMeetingPresenter) {
        mRefView = new WeakReference<>(view);
        mSdk = App.getApp().getSdk();
        view.setPresenter(this);
        this.mMeetingPresenter = mMeetingPresenter;
    }

    @Override
    public void start() {
        // A null item requests the root: no parent id, no type, and level 0.
        getMonNodeList(null, false);
    }

    @Override
    public void getMonNodeList(final AvcMonItem monItem, final boolean isSearch) {
        final IAddDeviceContract.IAddDeviceView view = mRefView.get();
        if (view != null) {
            view.showRefreshView(true);
        }
        // Children sit one level below their parent, e.g. expanding a level-2 node stamps every
        // returned item with level 3; the root list gets level 0.
        final int level = monItem == null ? 0 : monItem.getmLevel() + 1;
        String parent = monItem == null ? null : monItem.getmMID();
        String type = monItem == null ? null : monItem.getTypeText();
        Callback<List<AvcMonItem>> callback = new Callback<List<AvcMonItem>>() {
            @Override
            public void onSuccess(final List<AvcMonItem> data) {
                // Stamping and sorting happen before posting to the UI; a null list skips both and
                // is passed to the view as null.
                if (data != null) {
                    for (AvcMonItem item : data) {
                        item.setmLevel(level);
                    }
                    Collections.sort(data, comparator);
                }
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IAddDeviceContract.IAddDeviceView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        // The expanded node and the search flag are echoed back so the view knows
                        // where to place the list.
                        view.showMonList(monItem, data, isSearch);
                        view.showRefreshView(false);
                    }
                });
            }

            @Override
            public void onFailure(int resultCode, String msg) {

                // Failure and error only hide the refresh indicator; the code and message are not
                // shown.
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IAddDeviceContract.IAddDeviceView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.showRefreshView(false);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IAddDeviceContract.IAddDeviceView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.showRefreshView(false);
                    }
                });
            }
        };

        // For the root call both parent and type are null.
        mSdk.getMonNodeList(parent, type, callback);
    }

    @Override
    public void destroy() {
        // After this, mRefView.get() returns null, so postOnUi and any runnable already queued
        // become no-ops.
        mRefView.clear();
    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {
        // When the view is gone the runnable is silently discarded.
        IAddDeviceContract.IAddDeviceView view = mRefView.get();
        if (view != null) {
            view.runOnMainThread(runnable);
        }
    }

    /**
     * Orders by device type, then online before offline, then by name. Example: same-type items
     * online "B" and offline "A" sort as B, A; two offline items "B" and "A" sort as A, B.
     * String.valueOf turns a null name into the text "null" for comparison.
     */
    Comparator<AvcMonItem> comparator = new Comparator<AvcMonItem>() {
        @Override
        public int compare(AvcMonItem o1, AvcMonItem o2) {
            int resType = o1.getmType().compareTo(o2.getmType());//设备类型排序
            if (resType != 0) {
                return resType;
            }

            if (o1.isOnline() == o2.isOnline()) {//都在线或都离线 按照名字排序
                String name1 = String.valueOf(o1.getmName());
                String name2 = String.valueOf(o2.getmName());
                return name1.compareTo(name2);
            }

            if (o1.isOnline() && !o2.isOnline()) {//在线的排在前面
                return -1;
            }
            return 1;
        }
    };

    @Override
    public void searchDev(String keyword) {
        // Blank or whitespace-only keywords send no request; others are trimmed, so "  cam " is
        // searched as "cam", with results going to callbackSearch.
        if (keyword == null || keyword.trim().isEmpty()) {
            return;
        }

        mSdk.searchMonitorDevice(keyword.trim(), callbackSearch);
    }

    @Override
    public boolean openBroadcastCamera(String mid, int chl) {
        // Both the audio and the video channel are always attempted; the result is true when at
        // least one of them opened.
        boolean isAudOk = mSdk.openBroadcastCard(mid, chl, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
        boolean isVidOk = mSdk.openBroadcastCard(mid, chl, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());

        return isAudOk || isVidOk;
    }

    @Override
    public void closeBroadcastCamera(String mid, int chl) {
        // Both channels are closed and the SDK results are ignored.
        mSdk.closeBroadcastCard(mid, chl, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_AUD.getValue());
        mSdk.closeBroadcastCard(mid, chl, AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue());
    }

    @Override
    public void openBroadCast(String mid, int chl, int type) {
        int tag = mMeetingPresenter.findChannelTag(mid, chl, type);
        // Only for a video channel, when the meeting is not receiving MPS and findChannelTag
        // returns a negative tag, is the meeting presenter asked to check window idle status
        // before the channel is opened.
        if(!mMeetingPresenter.isReceiveMps() && tag < 0 && type == AvcMMSType.MMS_CHLTYPE.MMS_CHLTYPE_VID.getValue()){
            mMeetingPresenter.checkWinIdleStatus();
        }
        mSdk.openBroadcastCard(mid, chl, type);
    }

    @Override
    public void closeBroadCast(String mid, int chl, int type) {
        mSdk.closeBroadcastCard(mid, chl, type);
    }

    /**
     * Search results are copied into a plain AvcMonItem list; unlike node lists they are neither
     * level-stamped nor sorted, and they are shown with a null parent and the searched flag set.
     */
    Callback<List<AvcMonDevItem>> callbackSearch = new Callback<List<AvcMonDevItem>>() {
        @Override
        public void onSuccess(final List<AvcMonDevItem> data) {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    IAddDeviceContract.IAddDeviceView view = mRefView.get();
                    if (view == null) {
                        return;
                    }
                    List<AvcMonItem> list = new ArrayList<>();
                    // A null result is treated as empty, which triggers the empty-search toast
                    // before the empty list is shown.
                    if (data != null) {
                        list.addAll(data);
                    }
                    if (list.isEmpty()) {
                        view.showToast(R.string.tips_search_mon_dev_empty);
                    }
                    view.showMonList(null, list, true);
                    view.showRefreshView(false);
                }
            });
        }

        @Override
        public void onFailure(int resultCode, String msg) {

            postOnUi(new Runnable() {
                @Override
                public void run() {
                    IAddDeviceContract.IAddDeviceView view = mRefView.get();
                    if (view == null) {
                        return;
                    }
                    view.showRefreshView(false);
                }
            });
        }

        @Override
        public void onError(Exception e) {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    IAddDeviceContract.IAddDeviceView view = mRefView.get();
                    if (view == null) {
                        return;
                    }
                    view.showRefreshView(false);
                }
            });
        }
    };
}
