/*
 * Drives the monitor list screen. It asks the SDK for monitor nodes, channel details and favourite
 * groups, and hands the results back to the view on its main thread. Each SDK call takes an
 * anonymous Callback whose outcomes end in postOnUi. That method reaches the view only through a
 * weak reference, so nothing is shown once the view is gone or destroy has run. Node lists get a
 * depth and are sorted before display, and favourite add and remove both report through
 * onCollectState with a flag telling which action finished.
 */
package com.fenvifen.im.module.monitor.list;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.AvcMonItem;
import com.fenvifen.avconsdk.data.bean.MonChannelInfo;
import com.fenvifen.avconsdk.data.bean.MonCollectGroup;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.module.monitor.list.IMonitorListContract.IMonitorView;
import com.fenvifen.im.module.monitor.view.ViewMonitorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * des. 监控列表Presenter
 */
class MonitorListPresenter implements IMonitorListContract.IMonitorPresenter {

    private static final String TAG = MonitorListPresenter.class.getSimpleName();

    private final Context mContext;
    /**
     * Held weakly so pending SDK callbacks don't keep the screen alive; every UI update reads it
     * afresh and stops on null.
     */
    private final WeakReference<IMonitorView> mRefView;
    private final FenvifenSdk mSdk;

    public MonitorListPresenter(IMonitorView view) {
        // The application context is used rather than the view's, so the presenter keeps no
        // Activity of its own.
        mContext = App.getApp().getApplicationContext();
        mRefView = new WeakReference<>(view);
        mSdk = App.getApp().getSdk();
        // Registers itself with the view, so building the presenter is enough to wire the pair
        // together.
        view.setPresenter(this);
    }


    @Override
    public void start() {
        // A null node requests the top level of the tree.
        getMonNodeList(null);
    }

    @Override
    public void getMonNodeList(final AvcMonItem monItem) {
        if (null != monItem) {
            monItem.getmLevel();
        }

        // With no node, both id and type go to the SDK as null, which is the root request;
        // otherwise the node's id and type text select its children.
        String mid = monItem == null ? null : monItem.getmMID();
        String typeText = monItem == null ? null : monItem.getTypeText();

        Callback<List<AvcMonItem>> callback = new Callback<List<AvcMonItem>>() {
            @Override
            public void onSuccess(final List<AvcMonItem> data) {

                if (null != data) {
                    // children sit one level below the opened node; the adapter picks a group's icon by it
                    for (AvcMonItem item : data) {
                        item.setmLevel(monItem == null ? 0 : monItem.getmLevel() + 1);
                    }
                    // The comparator field is set when the presenter is built, so it is ready here
                    // even though it is declared at the end of the class.
                    Collections.sort(data, comparator);
                }

                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        final IMonitorView view = mRefView.get();
                        if (view == null) return;
                        // The view gets the parent node together with its children; a null list
                        // reaches the view unchanged.
                        view.showMonList(monItem, data);
                        // Success, failure and error all hide the refresh indicator, but only
                        // success replaces the list.
                        view.showRefreshView(false);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        final IMonitorView view = mRefView.get();
                        if (view == null) return;
                        view.showRefreshView(false);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        final IMonitorView view = mRefView.get();
                        if (view == null) return;
                        view.showRefreshView(false);
                    }
                });
            }
        };


        mSdk.getMonNodeList(mid, typeText, callback);
    }

    @Override
    public void destroy() {
        mRefView.clear();
    }

    @Override
    public void postOnUi(@NonNull Runnable runnable) {
        final IMonitorView view = mRefView.get();
        if (view != null) {
            view.runOnMainThread(runnable);
        }
    }

    @Override
    public void openChannelVideo(String channelId, final boolean isFavorite) {
        mSdk.queryDevChannelInfo(channelId, new Callback<MonChannelInfo>() {
            @Override
            public void onSuccess(MonChannelInfo info) {
                Log.d(TAG, "onSuccess() called with: data = [" + info + "]");
                // Opening is refused when the SDK returns nothing, the channel is offline or it
                // has no node id; in that case the user sees only a toast.
                if (info == null || !info.isOnline() || TextUtils.isEmpty(info.getNodeid())) {
                    Log.e(TAG, "onSuccess: 通道不在线");
                    postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            IMonitorView view = mRefView.get();
                            if (view == null) return;
                            view.showToast(R.string.dev_channel_offline);
                        }
                    });
                } else {
                    //可以跳转
                    Intent intent = new Intent(mContext, ViewMonitorActivity.class);
                    intent.putExtra("channelInfo", info);
                    // Needed because mContext is the application context and not an Activity, so
                    // there is no task to start the viewer in.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("KEY_IS_FAVORITE", isFavorite);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures and errors here are only logged; the view gets no message.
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
            public void onSuccess(Boolean result) {
                // On success the message is empty; failure passes the server's message and error
                // passes the exception's message.
                final boolean success = result;
                final String text = "";
                saveCollectResult(chanelId, group, success, text);
            }

            @Override
            public void onFailure(int code, String msg) {
                final boolean success = false;
                final String text = msg;
                saveCollectResult(chanelId, group, success, text);
            }

            @Override
            public void onError(Exception e) {
                final boolean success = false;
                final String text = e.getMessage();
                saveCollectResult(chanelId, group, success, text);
            }

            private void saveCollectResult(final String chanelId, final String group, final boolean success, final String msg) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMonitorView view = mRefView.get();
                        if (view != null) {
                            // true marks an add; deleteFavorites reports through the same method
                            // with false and no group.
                            view.onCollectState(true, chanelId, group, success, msg);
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
            public void onSuccess(Boolean result) {
                final boolean success = result;
                final String text = "";
                cancelCollectResult(chanelId, success, text);
            }

            @Override
            public void onFailure(int code, String msg) {
                final boolean success = false;
                final String text = msg;
                cancelCollectResult(chanelId, success, text);
            }

            @Override
            public void onError(Exception e) {
                final boolean success = false;
                final String text = e.getMessage();
                cancelCollectResult(chanelId, success, text);
            }

            private void cancelCollectResult(final String chanelId, final boolean success, final String msg) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMonitorView view = mRefView.get();
                        if (view != null) {
                            view.onCollectState(false, chanelId, null, success, msg);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void favoriteQueryGroups(final String channelId) {
        // The channel id is not sent to the SDK; it is only carried through to the view alongside
        // the group names.
        mSdk.queryCollectGroup(new Callback<List<MonCollectGroup>>() {
            @Override
            public void onSuccess(List<MonCollectGroup> monCollectGroups) {
                showSelectGroups(monCollectGroups);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure and error both show an empty group list, so the view is still called.
                showSelectGroups(null);
            }

            @Override
            public void onError(Exception e) {
                showSelectGroups(null);
            }

            void showSelectGroups(List<MonCollectGroup> monCollectGroups) {
                ArrayList<MonCollectGroup> groupList = new ArrayList<>();
                if (monCollectGroups != null && !monCollectGroups.isEmpty()) {
                    groupList.addAll(monCollectGroups);
                }

                // Moves the group named 收藏夹 to the front. All other pairs compare equal, and
                // because Collections.sort is stable they keep the SDK's order, e.g. [A, 收藏夹, B]
                // becomes [收藏夹, A, B].
                Collections.sort(groupList, new Comparator<MonCollectGroup>() {
                    @Override
                    public int compare(MonCollectGroup o1, MonCollectGroup o2) {
                        if ("收藏夹".equals(o1.getGroupName())) {
                            return -1;
                        }

                        if ("收藏夹".equals(o2.getGroupName())) {
                            return 1;
                        }

                        return 0;
                    }
                });

                // Only the names go to the view, in the sorted order.
                final ArrayList<CharSequence> groups = new ArrayList<>();

                for (MonCollectGroup collectGroup : groupList) {
                    groups.add(collectGroup.getGroupName());
                }

                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMonitorView view = mRefView.get();
                        if (view != null) {
                            view.onSelectCollectGroups(groups, channelId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Orders node lists first by type, then online before offline, then by name or order id.
     */
    Comparator<AvcMonItem> comparator = new Comparator<AvcMonItem>() {
        @Override
        public int compare(AvcMonItem o1, AvcMonItem o2) {

            // Type decides first, so all items of one type come before the next type.
            int nResult = o1.getmType().compareTo(o2.getmType());

            if (nResult != 0) {
                return nResult;
            }

            boolean online1 = o1.isOnline();
            boolean online2 = o2.isOnline();

            if (online1 == online2) {
                // Both branches compare as text through String.valueOf, so numbers order by
                // characters (10 before 9) and a null becomes the word null.
                return "Wlan_U7".equals("SCSJD_U7") ?
                        String.valueOf(o1.getmOrderId()).compareTo(String.valueOf(o2.getmOrderId())) :
                        String.valueOf(o1.getmName()).compareTo(String.valueOf(o2.getmName()));
            } else {
                // Online items come first: online against offline gives -1, the reverse gives 1.
                return online1 && !online2 ? -1 : 1;
            }
        }
    };
}
