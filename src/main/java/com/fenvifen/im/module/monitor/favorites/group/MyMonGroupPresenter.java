/*
 * Bridges the SDK's collected-channel (favorites) requests to a view held only by a weak
 * reference. Each SDK callback hands its UI work to postOnUi, which re-reads the reference and
 * drops the work once destroy has cleared it or the view has been collected. queryCollectChannels
 * fills the list and stops the refresh indicator. openChannelVideo checks the returned channel
 * info before launching ViewMonitorActivity. addFavorites and deleteFavorites wrap the caller's
 * callback so it is invoked through postOnUi rather than on the SDK's callback thread.
 */
package com.fenvifen.im.module.monitor.favorites.group;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.MonChannelInfo;
import com.fenvifen.avconsdk.data.bean.MonCollectChannel;
import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.module.monitor.view.ViewMonitorActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * @description 我的监控分组Presenter
 */
public class MyMonGroupPresenter implements IMyMonGroupContract.IMyMonGroupPresenter {

    private final FenvifenSdk mSdk;
    /**
     * Weak so a pending SDK callback does not keep a finished view alive; every UI step re-reads
     * it and returns early on null.
     */
    private final WeakReference<IMyMonGroupContract.IMyMonGroupView> mRefView;

    public MyMonGroupPresenter(IMyMonGroupContract.IMyMonGroupView view) {
        this.mRefView = new WeakReference<>(view);
        // The SDK comes from the application object at construction time, and every request in
        // this class goes through this one instance.
        this.mSdk = App.getApp().getSdk();
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        // Once cleared, postOnUi finds no view, so callbacks that arrive later do nothing.
        this.mRefView.clear();
    }

    @Override
    public void postOnUi(@NonNull Runnable action) {
        IMyMonGroupContract.IMyMonGroupView view = mRefView.get();
        // With no view the action is silently dropped, not run on the calling thread.
        if (null != view) view.runOnMainThread(action);
    }

    @Override
    public void queryCollectChannels(String groupId) {
        this.mSdk.queryCollectChannel(groupId, new Callback<List<MonCollectChannel>>() {
            @Override
            public void onSuccess(List<MonCollectChannel> data) {
                // A null result becomes an empty list, so showMonList always receives a non-null
                // list.
                final List<MonCollectChannel> finalData = null == data ? Collections.<MonCollectChannel>emptyList() : data;
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMyMonGroupContract.IMyMonGroupView view = mRefView.get();
                        if (null == view) return;
                        view.showMonList(finalData);
                        view.showRefreshView(false);
                    }
                });
            }

            @Override
            public void onFailure(final int errCode, final String errMsg) {
                // The code and message are folded into an exception, but onError below only stops
                // the refresh indicator, so a failed query shows no message.
                onError(new Exception(errCode + ":" + errMsg));
            }

            @Override
            public void onError(final Exception e) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMyMonGroupContract.IMyMonGroupView view = mRefView.get();
                        if (null == view) return;
                        view.showRefreshView(false);
                    }
                });
            }
        });
    }

    @Override
    public void openChannelVideo(String channelid) {
        this.mSdk.queryDevChannelInfo(channelid, new Callback<MonChannelInfo>() {
            @Override
            public void onSuccess(final MonChannelInfo data) {
                // A null info object is routed to onError, which stops the refresh indicator and
                // toasts the localized "query failed" text.
                if (null == data) {
                    String errTip = mSdk.getAppContext().getResources().getString(R.string.query_channel_info_error);
                    onError(new Exception(errTip));
                    return;
                }
                // Online needs both the flag and a non-empty node id; for example isOnline() true
                // with nodeid "" still takes the offline branch and toasts the offline text.
                boolean online = data.isOnline() && !TextUtils.isEmpty(data.getNodeid());
                if (!online) {
                    String errTip = mSdk.getAppContext().getResources().getString(R.string.channel_offline);
                    onError(new Exception(errTip));
                    return;
                }
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMyMonGroupContract.IMyMonGroupView view = mRefView.get();
                        if (null == view) return;
                        view.showRefreshView(false);
                    }
                });

                // The launch runs directly on the callback's thread rather than through postOnUi,
                // so it still happens after destroy. It starts from the application context, which
                // is not an activity, so FLAG_ACTIVITY_NEW_TASK is required.
                Context context = mSdk.getAppContext();
                Intent intent = new Intent(context, ViewMonitorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The activity receives the channel info under "channelInfo" and a favorite flag
                // of true under "KEY_IS_FAVORITE".
                intent.putExtra("channelInfo", data);
                intent.putExtra("KEY_IS_FAVORITE", true);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(final int errCode, final String errMsg) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMyMonGroupContract.IMyMonGroupView view = mRefView.get();
                        if (null == view) return;
                        view.showRefreshView(false);
                        // Code and message are joined with a colon; errCode 5 with errMsg
                        // "timeout" shows "5:timeout".
                        view.showToast(String.format("%s:%s", errCode, errMsg));
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        IMyMonGroupContract.IMyMonGroupView view = mRefView.get();
                        if (null == view) return;
                        view.showRefreshView(false);
                        // Only the exception message is shown, so the null-info and offline cases
                        // above display just their localized text.
                        view.showToast(String.format("%s", e.getMessage()));
                    }
                });
            }
        });
    }

    @Override
    public void addFavorites(String channelid, String groupid, final Callback<Boolean> callBack) {
        // The caller's callback runs through postOnUi, so it is skipped entirely if the view is
        // gone. A null callBack is allowed and just ignores the result.
        Callback<Boolean> cb = new Callback<Boolean>() {
            @Override
            public void onSuccess(final Boolean data) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callBack) {
                            callBack.onSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int errCode, final String errMsg) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callBack) {
                            callBack.onFailure(errCode, errMsg);
                        }
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callBack) {
                            callBack.onError(e);
                        }
                    }
                });
            }
        };
        // The request is issued after the wrapper exists; each outcome reaches the caller only
        // through cb.
        this.mSdk.saveCollectChannel(channelid, groupid, cb);
    }

    @Override
    public void deleteFavorites(String channelid, final Callback<Boolean> callBack) {
        // Same main-thread wrapping as addFavorites: a null callBack or a missing view means the
        // result is dropped.
        Callback<Boolean> cb = new Callback<Boolean>() {
            @Override
            public void onSuccess(final Boolean data) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callBack) {
                            callBack.onSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int errCode, final String errMsg) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callBack) {
                            callBack.onFailure(errCode, errMsg);
                        }
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callBack) {
                            callBack.onError(e);
                        }
                    }
                });
            }
        };
        this.mSdk.deleteCollectChannel(channelid, cb);
    }
}
