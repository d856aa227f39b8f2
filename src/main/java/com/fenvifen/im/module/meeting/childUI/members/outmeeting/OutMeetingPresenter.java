/*
 * Loads the members shown on the out-of-meeting screen and sends invitations for the view.
 * getOutMeetingMembers runs an AsyncTask that, off the main thread, drops null members and members
 * whose status is not 0, records each remaining member's icon URL and sorts them. On the main
 * thread it then copies the result into mMembers and passes it, with the URL map, to the view. The
 * view is held by a weak reference that every callback checks, so once destroy clears it or the
 * view is collected, results and toasts are dropped.
 */
package com.fenvifen.im.module.meeting.childUI.members.outmeeting;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.utils.PinyinUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class OutMeetingPresenter implements OutMeetingContract.IOutMeetingPresenter {

    /**
     * 在线用户都显示在前面，并且按照姓名首字母排序；离线用户都显示在后面并按照姓名排序；
     */
    private static Comparator<AvcRoomMember> COMPARATOR = new Comparator<AvcRoomMember>() {
        @Override
        public int compare(AvcRoomMember o1, AvcRoomMember o2) {
            // A null on either side makes the pair compare as equal.
            if (o1 == null || o2 == null) {
                return 0;
            }

            if (o1.isOnline() && !o2.isOnline()) {
                return -1;
            } else if (!o1.isOnline() && o2.isOnline()) {
                return 1;
            }

            String n1 = PinyinUtils.getPinyin(o1.getmName());
            String n2 = PinyinUtils.getPinyin(o2.getmName());

            // When both members have the same online state they are ordered by the pinyin of their
            // names, ignoring case, so pinyin "chen" sorts before "Li".
            return n1.compareToIgnoreCase(n2);
        }
    };

    private final WeakReference<OutMeetingContract.IOutMeetingView> mRefView;

    private final FenvifenSdk mSdk;

    /**
     * The latest load task; an earlier task still running is cancelled when a new load starts.
     */
    private AsyncTask<Void, Void, List<AvcRoomMember>> asyncTask;

    /**
     * The presenter's copy of the last result, which is what the view receives.
     */
    private List<AvcRoomMember> mMembers;

    public OutMeetingPresenter(OutMeetingContract.IOutMeetingView view) {

        mRefView = new WeakReference<>(view);
        this.mSdk = App.getApp().getSdk();
        this.mMembers = new ArrayList<>();

    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {
        OutMeetingContract.IOutMeetingView view = mRefView.get();
        if (view != null) {
            view.runOnMainThread(runnable);
        }
    }

    @Override
    public void start() {
        getOutMeetingMembers();
    }

    @Override
    public void destroy() {
        mRefView.clear();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void getOutMeetingMembers() {

        // Only a RUNNING task is cancelled, and its thread is not interrupted; a cancelled
        // AsyncTask skips onPostExecute, so its stale result never reaches the view.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTask.cancel(false);
        }

        asyncTask = new AsyncTask<Void, Void, List<AvcRoomMember>>() {

            ArrayMap<String, String> urlMap;

            @Override
            protected void onPreExecute() {
                // Created on the calling thread before doInBackground fills it, then read in
                // onPostExecute.
                urlMap = new ArrayMap<>();
            }


            @Override
            protected void onPostExecute(List<AvcRoomMember> members) {
                OutMeetingContract.IOutMeetingView view = mRefView.get();
                if (view == null) {
                    return;
                }
                mMembers.clear();
                if (members != null) {
                    mMembers.addAll(members);
                }
                view.loadOutMeetingMembers(mMembers, urlMap);
            }

            @Override
            protected List<AvcRoomMember> doInBackground(Void... voids) {
                List<AvcRoomMember> meetingMembers = mSdk.getRoomMemberList();
                if (meetingMembers == null) {
                    // A null list becomes an empty one, so the loop and the sort run over nothing.
                    meetingMembers = Collections.emptyList();
                }

                // Removal goes through the iterator and works in place on the list that
                // getRoomMemberList returned.
                for (Iterator<AvcRoomMember> it = meetingMembers.iterator(); it.hasNext(); ) {
                    final AvcRoomMember u = it.next();
                    if (u == null) {
                        it.remove();
                    } else {
                        if (u.getmStatus() != 0) {
                            it.remove();
                        } else {
                            String memberId = u.getmMID();
                            urlMap.put(memberId, mSdk.getUserIconUrl(memberId));
                        }
                    }
                }
                Collections.sort(meetingMembers, COMPARATOR);
                return meetingMembers;
            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void inviteUser(List<String> userIdLists, boolean isPresider) {

        // A null or empty list returns at once, with no invitations and no toast.
        if (userIdLists == null || userIdLists.isEmpty()) {
            return;
        }
        for (String userId : userIdLists) {
            // Sends one SDK invitation per ID, each with the same isPresider flag.
            mSdk.inviteUser(userId, isPresider);
        }
        // A single toast is posted after the loop, through the view's main-thread runner.
        postOnUi(new Runnable() {
            @Override
            public void run() {
                OutMeetingContract.IOutMeetingView view = mRefView.get();
                if (view == null) {
                    return;
                }
                view.showToast(R.string.already_send_the_invitation);
            }
        });

    }
}
