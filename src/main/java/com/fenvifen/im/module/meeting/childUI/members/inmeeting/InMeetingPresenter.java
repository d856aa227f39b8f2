/*
 * Loads the in-meeting member list off the main thread and hands it to the view together with an
 * icon URL per member. It also forwards kick-outs to the SDK and answers whether an id belongs to
 * the local user. Each getInMeetingMembers call starts a new AsyncTask on the thread pool and
 * cancels, without interrupting it, a previous task that is still running, so that task's
 * onPostExecute is skipped. The background step filters and sorts the SDK list. onPostExecute then
 * copies the result into mMemberList and passes it to the view, unless the view has been released.
 */
package com.fenvifen.im.module.meeting.childUI.members.inmeeting;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.data.bean.AvcRoomMember;
import com.fenvifen.im.App;
import com.fenvifen.im.utils.PinyinUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

class InMeetingPresenter implements IInMeetingContract.IInMeetingPresenter {

    private final FenvifenSdk mSdk;

    private final WeakReference<IInMeetingContract.IInMeetingView> mRefView;

    private List<AvcRoomMember> mMemberList;

    /**
     * The most recent load task, kept so the next request can cancel it.
     */
    private AsyncTask<Void, Void, List<AvcRoomMember>> asyncTask;

    private final String mMyUserId;

    public InMeetingPresenter(IInMeetingContract.IInMeetingView inMeetingView) {
        this.mRefView = new WeakReference<>(inMeetingView);
        this.mSdk = App.getApp().getSdk();
        this.mMemberList = new ArrayList<>();
        this.mMyUserId = mSdk.getMyself().getUserId();
    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {
        IInMeetingContract.IInMeetingView inMeetingView = mRefView.get();
        if (inMeetingView != null) {
            inMeetingView.runOnMainThread(runnable);
        }
    }

    @Override
    public void start() {
        getInMeetingMembers();
    }

    @Override
    public void destroy() {
        mRefView.clear();
    }

    @Override
    public boolean isMyself(String userId) {
        return TextUtils.equals(userId, mMyUserId);
    }

    @Override
    public void kickOutUser(String userId) {
        mSdk.kickOutUser(userId);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void getInMeetingMembers() {
        // cancel(false) lets doInBackground finish, but AsyncTask then calls onCancelled instead
        // of onPostExecute, so a stale result never reaches the view.
        if (asyncTask != null && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTask.cancel(false);
        }

        asyncTask = new AsyncTask<Void, Void, List<AvcRoomMember>>() {
            // Each task has its own map: it is filled in the background and read in onPostExecute.
            ArrayMap<String, String> urlMap;

            @Override
            protected void onPreExecute() {
                // onPreExecute runs before doInBackground, so the map exists before the background
                // thread writes to it.
                urlMap = new ArrayMap<>();
            }

            @Override
            protected void onPostExecute(List<AvcRoomMember> avcRoomMembers) {
                IInMeetingContract.IInMeetingView view = mRefView.get();
                if (view == null) {
                    return;
                }
                // The same list object is refilled and passed to the view, which copies it into
                // its own list.
                mMemberList.clear();
                if (avcRoomMembers != null) {
                    mMemberList.addAll(avcRoomMembers);
                }
                view.loadInMeetingMembers(mMemberList, urlMap);
            }

            @Override
            protected List<AvcRoomMember> doInBackground(Void... params) {
                // The filtering below removes entries from whatever list object the SDK returned.
                // An empty list has nothing to remove.
                List<AvcRoomMember> temp = mSdk.getRoomMemberList();
                if (temp == null) {
                    temp = Collections.emptyList();
                }
                // drop empty entries and members whose status is 0
                Iterator<AvcRoomMember> iterator = temp.iterator();
                while (iterator.hasNext()) {
                    AvcRoomMember member = iterator.next();
                    if (member == null) {
                        iterator.remove();
                        continue;
                    }

                    if (member.getmStatus() == 0) {
                        iterator.remove();
                        continue;
                    }

                    // Only members that survive the filter get an icon URL, one per id.
                    final String mid = member.getmMID();
                    urlMap.put(mid, mSdk.getUserIconUrl(mid));
                }

                // The sort runs on the background thread, so the pinyin conversion stays off the
                // main thread.
                Collections.sort(temp, COMPARATOR);
                return temp;
            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static Comparator<AvcRoomMember> COMPARATOR = new Comparator<AvcRoomMember>() {

        @Override
        public int compare(AvcRoomMember lhs, AvcRoomMember rhs) {
            // Null entries compare as equal; doInBackground has already removed them before
            // sorting.
            if (lhs == null || rhs == null) {
                return 0;
            }

            // Online members come first; within each group, pinyin names are compared ignoring
            // case, with no further tie-break.
            if (lhs.isOnline() && !rhs.isOnline()) {
                return -1;
            } else if (!lhs.isOnline() && rhs.isOnline()) {
                return 1;
            } else {
                return PinyinUtils.getPinyin(lhs.getmName()).compareToIgnoreCase(PinyinUtils.getPinyin(rhs.getmName()));
            }
        }
    };
}
