/*
 * Loads the meeting room list from the SDK, filters it by room type, sorts it and hands it to the
 * view on the UI thread. The view is held through a weak reference and every result runnable reads
 * it again, so results are dropped after destroy() or once the view is collected. Each SDK outcome
 * ends with showProgress(false), which stops the view's loading indicator.
 */
package com.fenvifen.im.module.main.meetlist;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.ConferenceItem;
import com.fenvifen.items.AvcMMSType;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class RoomListPresenter implements RoomListContract.Presenter {

    /**
     * Orders by room type, highest first; Collections.sort is stable, so rooms of equal type keep
     * the SDK's order.
     */
    private static final Comparator<ConferenceItem> CONFERENCE_COMPARATOR = new Comparator<ConferenceItem>() {
        @Override
        public int compare(ConferenceItem o1, ConferenceItem o2) {
            return  o2.getRoomType() - o1.getRoomType();
        }
    };

    private final Context mContext;
    private final WeakReference<RoomListContract.RoomListView> mRefView;
    private final FenvifenSdk mSdk;

    public RoomListPresenter(@NonNull Context context, RoomListContract.RoomListView view) {
        // Keeps the application context, not the caller's, so the presenter does not pin an
        // activity.
        mContext = context.getApplicationContext();
        // Weak, so a presenter outliving its fragment does not keep the view alive.
        mRefView = new WeakReference<>(view);
        mSdk = FenvifenSdk.getInstance();
    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {
        RoomListContract.RoomListView refView = mRefView.get();
        if (refView != null) {
            refView.runOnMainThread(runnable);
        }
    }

    @Override
    public void start() {
        refreshRoomList();
    }

    @Override
    public void destroy() {
        // After this, mRefView.get() returns null and every pending callback skips the view.
        mRefView.clear();
    }

    @Override
    public void refreshRoomList() {
        mSdk.getRoomList(new Callback<List<ConferenceItem>>() {
            @Override
            public void onSuccess(final List<ConferenceItem> roomItemList) {
                // Filtering and sorting run on the callback's thread; only the view calls are
                // posted to the UI thread.
                final List<ConferenceItem> conferenceItems = filterRoomList(roomItemList);
                Collections.sort(conferenceItems, CONFERENCE_COMPARATOR);

                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        RoomListContract.RoomListView roomListView = mRefView.get();
                        if (roomListView == null) {
                            return;
                        }
                        roomListView.loadRoomList(conferenceItems);
                        // Loads before hiding progress so the refresh ends with the new rows in
                        // place.
                        roomListView.showProgress(false);
                    }
                };
                postOnUi(runnable);
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        RoomListContract.RoomListView roomListView = mRefView.get();
                        if (roomListView == null) {
                            return;
                        }
                        // On failure the shown list is left unchanged; only the progress and
                        // refresh indicators are stopped.
                        roomListView.showProgress(false);
                    }
                };
                postOnUi(runnable);
            }

            @Override
            public void onError(Exception e) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        RoomListContract.RoomListView roomListView = mRefView.get();
                        if (roomListView == null) {
                            return;
                        }
                        // Exceptions get the same handling as onFailure.
                        roomListView.showProgress(false);
                    }
                };
                postOnUi(runnable);
            }
        });
    }

    // Keeps only advance and temporary rooms
    private List<ConferenceItem> filterRoomList(List<ConferenceItem> conferenceList) {
        // Removes unwanted rooms in place through the iterator, which avoids
        // ConcurrentModificationException, and returns the same list, so the list must support
        // remove. A null list is returned as is.
        if (conferenceList != null) {
            Iterator<ConferenceItem> iterator = conferenceList.iterator();
            while (iterator.hasNext()) {
                ConferenceItem conferenceItem = iterator.next();
                if (conferenceItem.getRoomType() != AvcMMSType.MMS_ROOM_TYPE.MRT_ADVANCE.getValue()
                        && conferenceItem.getRoomType() != AvcMMSType.MMS_ROOM_TYPE.MRT_TEMPORARY.getValue())
                iterator.remove();
            }
        }
        return conferenceList;
    }
}
