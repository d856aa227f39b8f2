/*
 * Drives the add-member screen: it passes invitations and user searches to the SDK and hands the
 * results back to the view on the view's main thread. The view is held only through a weak
 * reference, and each posted runnable re-reads that reference and does nothing once destroy has
 * cleared it or the view has been collected. A successful search is sorted by type, then by online
 * state and pinyin name, and each member entry gets an icon URL before the list and URL map are
 * posted. Failures post an empty list and map, so the view is still called.
 */
package com.fenvifen.im.module.meeting.childUI.members;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.avconsdk.data.bean.AvcOrgUserItem;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.PinyinUtils;
import com.fenvifen.items.AvcMMSType;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class AddMemberPresenter implements IAddMemberContract.IAddMemberPresenter {

    private static final String TAG = "AddMemberPresenter";

    private final FenvifenSdk mSdk;

    /**
     * Weak, so the presenter does not keep the view alive; destroy clears it, after which posted
     * work is dropped.
     */
    private final WeakReference<IAddMemberContract.IAddMemberView> mRefView;

    private final String mMyUserId;

    public AddMemberPresenter(IAddMemberContract.IAddMemberView addMemberView) {
        this.mRefView = new WeakReference<>(addMemberView);
        this.mSdk = App.getApp().getSdk();
        // The view receives this presenter while the constructor is still running, before
        // mMyUserId has been assigned.
        addMemberView.setPresenter(this);
        // Read once at construction; isMyself compares against this snapshot.
        this.mMyUserId = mSdk.getMyself().getUserId();
    }

    @Override
    public void destroy() {
        mRefView.clear();
    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {
        // If the view is gone, the runnable is silently discarded.
        IAddMemberContract.IAddMemberView addMemberView = mRefView.get();
        if (addMemberView != null) {
            addMemberView.runOnMainThread(runnable);
        }
    }

    @Override
    public void start() {
    }

    /**
     * 邀请用户参与会议
     *
     * @param userId     被邀请用户ID
     * @param isPresider 传给SDK的主席标志
     */
    @Override
    public void inviteUser(String userId, boolean isPresider) {
        // A null id skips the SDK call, but the "invitation sent" toast below is still posted.
        if (userId != null) {
            mSdk.inviteUser(userId, isPresider);
        }

        postOnUi(new Runnable() {
            @Override
            public void run() {
                IAddMemberContract.IAddMemberView addMemberView = mRefView.get();
                if (addMemberView == null) {
                    return;
                }

                addMemberView.showToast(R.string.already_send_the_invitation);
            }
        });
    }

    @Override
    public boolean isMyself(String userId) {
        // TextUtils.equals treats two nulls as equal, so a null id matches only when the cached
        // own id is also null.
        return TextUtils.equals(userId, this.mMyUserId);
    }

    /**
     * 查找用户
     *
     * @param searchKey 查找的关键字
     */
    @Override
    public void searchUser(String searchKey) {
        Log.d("searchUser", "searchUser() called with: searchKey = [" + searchKey + "]");
        // Blank or whitespace-only keys return without calling the SDK or touching the view, so
        // the previous result list stays on screen.
        if (searchKey == null || searchKey.trim().isEmpty()) {
            return;
        }

        mSdk.searchUser(searchKey.trim(), new Callback<List<AvcOrgUserItem>>() {
            @Override
            public void onSuccess(List<AvcOrgUserItem> data) {
                Log.d(TAG, "onSuccess() called with: data = [" + data + "]");
                ArrayMap<String, String> urlMap = new ArrayMap<>();
                if (data != null) {
                    // Sorts the SDK's list in place; the loop then looks up icon URLs for member
                    // entries only, and groups and departments get none.
                    Collections.sort(data, COMPARATOR);
                    for (AvcOrgItem item : data) {
                        if (item != null && item.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_MEMBER) {
                            String id = item.getId();
                            // A repeated id overwrites its earlier entry, leaving one URL per id.
                            urlMap.put(id, mSdk.getUserIconUrl(id));
                        }
                    }
                }

                showSearchResult(data, urlMap);
            }

            @Override
            public void onFailure(int code, String error) {
                AvcLog.e(TAG, "onFailure() called with: code = [" + code + "], msg = [" + error + "]");
                // Collections.emptyList is immutable, so the view receives a read-only list here.
                showSearchResult(Collections.<AvcOrgUserItem>emptyList(), new ArrayMap<String, String>());
            }

            @Override
            public void onError(Exception e) {
                AvcLog.e(TAG, "onError() called with: e = [" + e + "]");
                showSearchResult(Collections.<AvcOrgUserItem>emptyList(), new ArrayMap<String, String>());
            }

            // The parameters are final because the runnable captures them.
            private void showSearchResult(final List<AvcOrgUserItem> data, final ArrayMap<String, String> urlMap) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IAddMemberContract.IAddMemberView addMemberView = mRefView.get();
                        if (addMemberView == null) {
                            return;
                        }

                        addMemberView.loadSearchList(data, urlMap);
                    }
                });
            }
        });
    }

    @Override
    public AvcMMSType.MMS_ROOM_TYPE getRoomType() {
        return mSdk.getRoomInfo().getRoomType();
    }

    private static Comparator<AvcOrgItem> COMPARATOR = new Comparator<AvcOrgItem>() {
        @Override
        public int compare(AvcOrgItem lhs, AvcOrgItem rhs) {
            // Enum compareTo orders by declaration order, so items are grouped by type in the
            // order OrgItemType declares its constants.
            int result = lhs.getType().compareTo(rhs.getType());
            if (result != 0) {
                return result;
            }

            // Pinyin strings are compared ignoring case; within groups and departments this is the
            // whole ordering.
            result = PinyinUtils.getPinyin(lhs.getName()).compareToIgnoreCase(PinyinUtils.getPinyin(rhs.getName()));
            if (lhs.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_GROUP || lhs.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_DEPART) {
                return result;
            } else if (lhs.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_MEMBER) {
                // Members that are online sort before offline ones whatever their names, e.g. an
                // online member whose pinyin starts with "z" comes before an offline one starting
                // with "a".
                if (lhs.isOnline() && !rhs.isOnline()) {
                    return -1;
                } else if (!lhs.isOnline() && rhs.isOnline()) {
                    return 1;
                } else {
                    // When the pinyin strings match ignoring case, the raw names break the tie
                    // with case-sensitive String.compareTo.
                    return result == 0 ? lhs.getName().compareTo(rhs.getName()) : result;
                }
            } else {
                // Other types compare as equal, so Collections.sort, being stable, keeps their
                // original order.
                return 0;
            }
        }
    };
}
