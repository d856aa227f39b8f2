/*
 * Fetches camera collection groups from the application's SDK and gives the view a normalized list
 * on the main thread. On success, the group named DEFAULT_GROUP_NAME is moved to the front, or
 * created there if it is missing, so a successful result always has at least one group. Failure
 * and error deliver an empty list instead. The view is held only through a weak reference, so a
 * result that arrives after the view is gone is dropped.
 */
package com.fenvifen.im.module.monitor.favorites;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenvifen.avconsdk.FenvifenSdk;
import com.fenvifen.avconsdk.Callback;
import com.fenvifen.avconsdk.data.bean.MonCollectGroup;
import com.fenvifen.im.App;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyMonitorPresenter implements IMyMonitorContract.IMyMonPresenter {

    public static final String DEFAULT_GROUP_NAME = "收藏夹";
    private final WeakReference<IMyMonitorContract.IMyMonView> mRefView;
    private final FenvifenSdk mSdk;

    MyMonitorPresenter(IMyMonitorContract.IMyMonView view) {
        this.mRefView = new WeakReference<>(view);
        mSdk = App.getApp().getSdk();
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        mRefView.clear();
    }

    @Override
    public void postOnUi(@NonNull Runnable task) {
        IMyMonitorContract.IMyMonView view = mRefView.get();
        if (view != null)
            view.runOnMainThread(task);
    }

    @Override
    public void queryCollectGroups() {
        mSdk.queryCollectGroup(new Callback<List<MonCollectGroup>>() {
            @Override
            public void onSuccess(List<MonCollectGroup> monCollectGroups) {
                // Copying into a fresh list means sorting and insertion never touch the SDK's own
                // list; a null or empty result starts with an empty list.
                ArrayList<MonCollectGroup> data = new ArrayList<>();
                if (monCollectGroups != null && !monCollectGroups.isEmpty()) {
                    data.addAll(monCollectGroups);
                }
                //将"默认"分组放到队首
                Collections.sort(data, new Comparator<MonCollectGroup>() {
                    @Override
                    public int compare(MonCollectGroup o1, MonCollectGroup o2) {
                        // Collections.sort is stable, so the other groups keep their SDK order;
                        // for example, [A, DEFAULT_GROUP_NAME, B] becomes [DEFAULT_GROUP_NAME, A,
                        // B].
                        if (DEFAULT_GROUP_NAME.equals(o1.getGroupName())) {
                            return -1;
                        }
                        if (DEFAULT_GROUP_NAME.equals(o2.getGroupName())) {
                            return 1;
                        }
                        return 0;
                    }
                });

                boolean isDefault = false;
                for (MonCollectGroup group : data) {
                    if (TextUtils.equals(group.getGroupName(), DEFAULT_GROUP_NAME)) {
                        isDefault = true;
                        break;
                    }
                }

                // When the default group is missing, a group with only its name is inserted at
                // index 0; for example, [A, B] becomes [DEFAULT_GROUP_NAME, A, B].
                if (!isDefault) {
                    MonCollectGroup group = new MonCollectGroup();
                    group.setGroupName(DEFAULT_GROUP_NAME);
                    data.add(0, group);
                }

                this.showGroups(data);
            }

            @Override
            public void onFailure(int i, String s) {
                this.showGroups(null);
            }

            @Override
            public void onError(Exception e) {
                this.showGroups(null);
            }

            void showGroups(final List<MonCollectGroup> data) {
                MyMonitorPresenter.this.postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The weak reference is read again inside the runnable, because the view
                        // may be gone by the time the runnable runs.
                        IMyMonitorContract.IMyMonView view = mRefView.get();
                        if (view != null)
                            view.showMonGroups(data != null ? data : Collections.<MonCollectGroup>emptyList());
                    }
                });
            }
        });
    }

}
