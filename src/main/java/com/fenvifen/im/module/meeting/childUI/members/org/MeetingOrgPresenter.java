/*
 * Loads organization levels from the SDK and hands each one to the view sorted, with the signed-in
 * user removed and a photo URL for every member. Each fetch shows progress on the UI thread, calls
 * the SDK from a new thread, and on success runs loadOrgList, which posts the result to the view;
 * failures post an error message instead. The view is held through a WeakReference and every UI
 * update goes through postOnUi, so results that arrive after destroy() are dropped. getItemChild
 * reuses children an item already holds in full, while refreshItemChild always forces a reload.
 */
package com.fenvifen.im.module.meeting.childUI.members.org;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.AvcOrgItem;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.utils.AvcLog;
import com.fenvifen.im.utils.PinyinUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 通讯录界面控制
 */

class MeetingOrgPresenter implements IMeetingOrgContract.IMeetingOrgPresenter {
    private static final String TAG = "MeetingOrgPresenter";
    /**
     * Held weakly so that pending fetches do not keep the fragment reachable.
     */
    private final WeakReference<IMeetingOrgContract.IMeetingOrgView> mRefView;
    private final FenvifenSdk mSdk;
    /**
     * Read once at construction; isMyself and loadOrgList both compare against this cached value.
     */
    private final String mMyUserId;

    public MeetingOrgPresenter(IMeetingOrgContract.IMeetingOrgView view) {
        mRefView = new WeakReference<>(view);
        mSdk = App.getApp().getSdk();
        mMyUserId = mSdk.getMyself().getUserId();
    }

    @Override
    public void start() {
        // 从根节点开始获取列表
        getOrgNodeList(null, true);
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
    public void inviteUser(List<String> userId, boolean asPresider) {
        // A null or empty list sends nothing and shows no message.
        if (userId == null || userId.isEmpty()) {
            return;
        }
        // Sends one SDK invite per user id. The confirmation is posted after the loop and does not
        // wait for any result.
        for (String uid : userId) {
            mSdk.inviteUser(uid, asPresider);
        }

        postOnUi(new Runnable() {
            @Override
            public void run() {
                IMeetingOrgContract.IMeetingOrgView view = mRefView.get();
                if (view == null) return;

                view.showToast(R.string.already_send_the_invitation);
            }
        });
    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {
        IMeetingOrgContract.IMeetingOrgView view = mRefView.get();
        if (view == null) return;

        view.runOnMainThread(runnable);
    }

    @Override
    public void getOrgNodeList(final AvcOrgItem orgItem, final boolean forceReload) {
        // A null item means the root, which is requested with this constant parent id and the
        // group type.
        String parentId = "0";
        AvcOrgItem.OrgItemType parentType = AvcOrgItem.OrgItemType.ORG_ITEM_GROUP;
        if (orgItem != null) {
            parentId = orgItem.getId();
            parentType = orgItem.getType();
        }
        final String finalId = parentId;
        final AvcOrgItem.OrgItemType finalType = parentType;

        postOnUi(new Runnable() {
            @Override
            public void run() {
                IMeetingOrgContract.IMeetingOrgView view = mRefView.get();
                if (view == null) return;

                view.showProgress(true);
            }
        });

        // Each call starts its own thread. Two quick taps therefore produce two requests, and the
        // list left on screen is whichever result is posted last.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mSdk.getOrgNodeList(finalId, finalType, forceReload, new Callback<List<AvcOrgItem>>() {
                    @Override
                    public void onSuccess(List<AvcOrgItem> data) {
                        AvcLog.d(TAG, "onSuccess() called with: data = [" + data + "]");
                        // The item itself, not just its id, is passed on so that showOrgList knows
                        // which level the list belongs to.
                        loadOrgList(orgItem, data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        AvcLog.d(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                        // Code and message are joined for the message text; for example, code 7
                        // with "busy" shows "7:busy".
                        getDataError(code + ":" + msg);
                    }

                    @Override
                    public void onError(Exception e) {
                        AvcLog.d(TAG, "onError() called with: e = [" + e + "]");
                        getDataError(e.getMessage());
                    }

                    private void getDataError(final String error) {
                        postOnUi(new Runnable() {
                            @Override
                            public void run() {
                                IMeetingOrgContract.IMeetingOrgView view = mRefView.get();
                                if (view == null) return;

                                view.showProgress(false);
                                view.showToast(error);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private void loadOrgList(final AvcOrgItem orgItem, List<AvcOrgItem> data) {
        final ArrayMap<String, String> photoUrlMap = new ArrayMap<>();
        if (data != null) {
            // Sorts and prunes the given list in place, so the caller's list changes too. The
            // comparator puts nulls last before the loop removes them. With null data the view
            // still receives null and shows an empty level.
            Collections.sort(data, COMPARATOR);

            Iterator<AvcOrgItem> iterator = data.iterator();
            while (iterator.hasNext()) {
                AvcOrgItem score = iterator.next();
                if (score == null) {
                    iterator.remove();
                } else {
                    // This match ignores case, whereas isMyself compares exactly.
                    if (score.getId().equalsIgnoreCase(mMyUserId)) {
                        //如果是自己,就剔除
                        iterator.remove();
                    } else {
                        // Only members get photo entries, keyed by member id; groups and
                        // departments get none.
                        if (score.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_MEMBER) {
                            String userId = score.getId();
                            String url = mSdk.getUserIconUrl(userId);
                            photoUrlMap.put(userId, url);
                        }
                    }
                }
            }
        }

        final List<AvcOrgItem> finalData = data;
        postOnUi(new Runnable() {
            @Override
            public void run() {
                IMeetingOrgContract.IMeetingOrgView view = mRefView.get();
                if (view == null) return;

                // Shows the list first and then stops the spinner.
                view.showOrgList(orgItem, finalData, photoUrlMap);
                view.showProgress(false);
            }
        });
    }

    @Override
    public void getItemChild(AvcOrgItem orgItem) {
        if (orgItem == null) {
            getOrgNodeList(null, false);
        } else if (orgItem.hasAllContacts()) {
            // No SDK call is made here, and loadOrgList sorts and filters the item's own child
            // list in place.
            loadOrgList(orgItem, orgItem.getChildList());

        } else {
            getOrgNodeList(orgItem, false);
        }
    }

    @Override
    public void refreshItemChild(AvcOrgItem orgItem) {
        // Always forces a reload, for either the root (null) or the given item.
        getOrgNodeList(orgItem, true);
    }

    private static Comparator<AvcOrgItem> COMPARATOR = new Comparator<AvcOrgItem>() {
        @Override
        public int compare(AvcOrgItem left, AvcOrgItem right) {
            if (left == null || right == null) {
                // Nulls sort after every item, and loadOrgList removes them afterwards.
                if (left == right) {
                    return 0;
                }
                return left == null ? 1 : -1;
            }

            // 组织类型-组织/部门/人员 排序
            int ret = left.getType().compareTo(right.getType());
            if (ret != 0) {
                return ret;
            }

            String pinyinLeft = PinyinUtils.getPinyin(left.getName());
            String pinyinRight = PinyinUtils.getPinyin(right.getName());
            // Names are compared by pinyin, ignoring case; for groups and departments this is the
            // only rule after type.
            ret = pinyinLeft.compareToIgnoreCase(pinyinRight);

            // 组织/部门则按拼音排序
            if (left.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_GROUP
                    || left.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_DEPART) {
                return ret;
            }

            // 人员在线优先，再按拼音、名称排序
            if (left.getType() == AvcOrgItem.OrgItemType.ORG_ITEM_MEMBER) {
                // Online members sort first, so an online "Zhou" comes before an offline "An".
                // Only between two members with the same status does pinyin decide, and the raw
                // name breaks ties when the pinyin is equal.
                if (left.isOnline() &&
                        !right.isOnline()) {
                    return -1;
                } else if (!left.isOnline() &&
                        right.isOnline()) {
                    return 1;
                }
                if (ret == 0) {
                    ret = left.getName().compareTo(right.getName());
                }
                return ret;
            }
            // Reached only for a type other than group, department or member; such items compare
            // as equal.
            return 0;
        }
    };
}
