/*
 * Drives a monitor-device browsing and search screen. It forwards each request to the SDK,
 * reshapes the asynchronous result, and hands it to the view on the main thread through postOnUi.
 * The view is held only weakly, so every UI step re-reads the reference and drops its work once
 * the view is gone or destroy has cleared it. Tree browsing tags the returned nodes with a depth
 * and sorts them, and keyword search reuses the same list display. Opening a channel checks that
 * it is online before launching the player screen, and favorite add, delete and group lookups
 * report back through the view's collect callbacks.
 */
package com.fenvifen.im.module.monitor.search;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.AvcMonDevItem;
import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.avconsdk.data.bean.MonChannelInfo;
import com.fenvifen.avconsdk.data.bean.MonCollectGroup;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.module.monitor.view.ViewMonitorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class SearchDevicePresenter implements ISearchDeviceContract.ISearchDevicePresenter {

    private static final String TAG = "SearchDevicePresenter";
    /**
     * Weak so the presenter does not keep the screen alive; every callback must expect get() to
     * return null at any point.
     */
    private final WeakReference<ISearchDeviceContract.ISearchDeviceView> mRefView;
    private final FenvifenSdk mSdk;

    public SearchDevicePresenter(ISearchDeviceContract.ISearchDeviceView view) {
        this.mRefView = new WeakReference<>(view);
        this.mSdk = App.getApp().getSdk();
        // mContext is still unset while setPresenter runs, because it is assigned on the next
        // line.
        view.setPresenter(this);
        // This is an application context rather than an Activity, which is why launching the
        // player below adds FLAG_ACTIVITY_NEW_TASK.
        this.mContext = mSdk.getAppContext();
    }

    @Override
    public void getMonNodeList(final AvcMonItem monItem) {
        ISearchDeviceContract.ISearchDeviceView view = mRefView.get();
        if (view != null) {
            view.showRefreshView(true);
        }
        // Depth of the children being loaded. A null item means the root list at level 0;
        // otherwise the depth is one below the parent, so a parent at level 2 yields children at
        // level 3.
        final int level = monItem == null ? 0 : monItem.getmLevel() + 1;
        // A null id and type ask the SDK for the top-level nodes.
        String id = monItem == null ? null : monItem.getmMID();
        String type = monItem == null ? null : monItem.getTypeText();
        Callback<List<AvcMonItem>> callback = new Callback<List<AvcMonItem>>() {
            @Override
            public void onSuccess(final List<AvcMonItem> data) {
                if (data != null) {
                    for (AvcMonItem itme : data) {
                        // Levels are stamped and the list is sorted on the callback thread before
                        // posting, so the UI receives a ready list.
                        itme.setmLevel(level);
                    }
                    Collections.sort(data, comparator);
                }
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ISearchDeviceContract.ISearchDeviceView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        // The parent item is passed back so the view can tell which node the
                        // children belong to; data may be null here.
                        view.showMonList(monItem, data);
                        view.showRefreshView(false);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures only stop the refresh indicator and leave the current list as it was.
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ISearchDeviceContract.ISearchDeviceView view = mRefView.get();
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
                        ISearchDeviceContract.ISearchDeviceView view = mRefView.get();
                        if (view == null) {
                            return;
                        }
                        view.showRefreshView(false);
                    }
                });
            }
        };
        mSdk.getMonNodeList(id, type, callback);
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        // After this, every pending callback finds no view and does nothing, so results that
        // arrive late are discarded.
        mRefView.clear();
    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {
        ISearchDeviceContract.ISearchDeviceView view = mRefView.get();
        if (view != null) {
            // When the view is already gone, the runnable is dropped rather than run.
            view.runOnMainThread(runnable);
        }
    }

    /**
     * Ordering used for node lists. For two items of the same type where only o1 is online, it
     * returns -1. Names go through String.valueOf, so a null name compares as the text "null"
     * instead of throwing.
     */
    Comparator<AvcMonItem> comparator = new Comparator<AvcMonItem>() {
        @Override
        public int compare(AvcMonItem o1, AvcMonItem o2) {
            // by type, then online items first, then by name
            int i = o1.getmType().compareTo(o2.getmType());
            if (i != 0) {
                return i;
            }
            boolean online = o1.isOnline();
            boolean online1 = o2.isOnline();
            if (online == online1) {
                return String.valueOf(o1.getmName()).compareTo(String.valueOf(o2.getmName()));
            }
            if (online && !online1) {
                return -1;
            }
            return 1;
        }
    };

    @Override
    public void searchDev(String inputKey) {
        // Null or blank input returns without a request and without touching the refresh
        // indicator.
        if (inputKey == null || inputKey.trim().isEmpty()) {
            return;
        }
        mSdk.searchMonitorDevice(inputKey.trim(), callbackSearch);
    }

    /**
     * Shared by every search request. Unlike getMonNodeList, its results are neither levelled nor
     * sorted.
     */
    Callback<List<AvcMonDevItem>> callbackSearch = new Callback<List<AvcMonDevItem>>() {
        @Override
        public void onSuccess(final List<AvcMonDevItem> data) {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    ISearchDeviceContract.ISearchDeviceView view = mRefView.get();
                    if (view == null) {
                        return;
                    }
                    // Copied into a list of the base item type so the same showMonList call serves
                    // both tree and search results.
                    List<AvcMonItem> devices = new ArrayList<>();
                    if (data != null) {
                        devices.addAll(data);
                    }
                    // An empty result still reaches showMonList after the toast, so the previous
                    // list is replaced by an empty one.
                    if (devices.isEmpty()) {
                        view.showToast(R.string.tips_search_mon_dev_empty);
                    }
                    // A null parent marks the list as top-level.
                    view.showMonList(null, devices);
                    view.showRefreshView(false);
                }
            });
        }

        @Override
        public void onFailure(int code, String msg) {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    ISearchDeviceContract.ISearchDeviceView view = mRefView.get();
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
                    ISearchDeviceContract.ISearchDeviceView view = mRefView.get();
                    if (view == null) {
                        return;
                    }
                    view.showRefreshView(false);
                }
            });
        }
    };
    private final Context mContext;


    @Override
    public void openChannelVideo(final String channelId, final boolean isFavorite) {
        mSdk.queryDevChannelInfo(channelId, new Callback<MonChannelInfo>() {
            @Override
            public void onSuccess(final MonChannelInfo data) {
                Log.d(TAG, "onSuccess() called with: data = [" + data + "]");
                // The player opens only for a returned channel that is online and has a non-empty
                // node id; every other success falls through to the offline toast.
                if (data != null && data.isOnline() && !TextUtils.isEmpty(data.getNodeid())) {
                    Intent intent = new Intent(mContext, ViewMonitorActivity.class);
                    // The channel info travels inside the intent, and the putExtra overload that
                    // accepts it requires it to be Parcelable or Serializable.
                    intent.putExtra("channelInfo", data);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("KEY_IS_FAVORITE", isFavorite);
                    mContext.startActivity(intent);
                } else {
                    Log.e(TAG, "onSuccess: 通道不在线");
                    postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            ISearchDeviceContract.ISearchDeviceView view = mRefView.get();
                            if (view == null) {
                                return;
                            }
                            view.showToast(R.string.dev_channel_offline);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures and errors are only logged, so the view gets no feedback for them.
                Log.e(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "onError() called with: e = [" + e + "]");
            }
        });
    }


    @Override
    public void addFavorites(final String chanelId, final String group) {

        mSdk.saveCollectChannel(chanelId, group, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // All three outcomes go through one report. Success passes the SDK's flag with an
                // empty message, and failures pass false with the error text.
                saveCollectResult(chanelId, group, data, "");
            }

            @Override
            public void onFailure(int code, String msg) {
                saveCollectResult(chanelId, group, false, msg);
            }

            @Override
            public void onError(Exception e) {
                saveCollectResult(chanelId, group, false, e.getMessage());
            }

            private void saveCollectResult(final String chId, final String group, final boolean s,
                                           final String msg) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ISearchDeviceContract.ISearchDeviceView view = mRefView.get();
                        if (view != null) {
                            // The leading true marks this as an add; deleteFavorites reports false
                            // with a null group.
                            view.onCollectState(true, chId, group, s, msg);
                        }

                    }
                });
            }
        });
    }


    @Override
    public void deleteFavorites(final String chanelId) {
        mSdk.deleteCollectChannel(chanelId, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                cancelCollectResult(chanelId, data, "");
            }

            @Override
            public void onFailure(int code, String msg) {
                cancelCollectResult(chanelId, false, msg);
            }

            @Override
            public void onError(Exception e) {
                cancelCollectResult(chanelId, false, e.getMessage());
            }

            private void cancelCollectResult(final String chId, final boolean s, final String msg) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ISearchDeviceContract.ISearchDeviceView view = mRefView.get();
                        if (view != null) {
                            view.onCollectState(false, chId, null, s, msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void favoriteQueryGroups(final String chanelId) {
        mSdk.queryCollectGroup(new Callback<List<MonCollectGroup>>() {
            @Override
            public void onSuccess(List<MonCollectGroup> data) {
                showSelectGroups(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed or errored query is shown as an empty group list rather than as an
                // error.
                showSelectGroups(null);
            }

            @Override
            public void onError(Exception e) {
                showSelectGroups(null);
            }

            void showSelectGroups(List<MonCollectGroup> list) {
                // Sorting works on this new list, so the list the SDK returned is not reordered.
                List<MonCollectGroup> temp = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    temp.addAll(list);
                }
                // the default favorites group goes first
                Collections.sort(temp, new Comparator<MonCollectGroup>() {
                    @Override
                    public int compare(MonCollectGroup o1, MonCollectGroup o2) {
                        if ("收藏夹".equals(o1.getGroupName())) {
                            return -1;
                        }
                        if ("收藏夹".equals(o2.getGroupName())) {
                            return 1;
                        }
                        // All other pairs compare equal, and because Collections.sort is stable
                        // they keep the order the SDK returned.
                        return 0;
                    }
                });
                final List<CharSequence> groups = new ArrayList<>();
                for (MonCollectGroup group : temp) {
                    groups.add(group.getGroupName());
                }
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ISearchDeviceContract.ISearchDeviceView view = mRefView.get();
                        if (view != null) {
                            // The channel id is echoed back so the view knows which channel the
                            // groups were queried for.
                            view.onSelectCollectGroups(groups, chanelId);
                        }
                    }
                });
            }
        });
    }
}
