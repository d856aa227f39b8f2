/*
 * Hosts a tabbed pager with one page per favorite camera group and reloads the group list from the
 * presenter each time the fragment resumes. The presenter is created on the first resume, together
 * with a progress dialog that cannot be dismissed by an outside touch; showMonGroups later
 * dismisses it. Query results fill a shared list that the nested pager adapter reads directly, so
 * the list and the adapter are updated together on the main thread. The selected page is recorded
 * in the adapter and pushed to every group page. Change notifications passed to updateFragment are
 * forwarded to child pages before the groups are queried again.
 */
package com.fenvifen.im.module.monitor.favorites;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvifen.avconsdk.data.bean.MonCollectGroup;
import com.fenvifen.im.R;
import com.fenvifen.im.dialog.AvcProgressDialog;
import com.fenvifen.im.module.adapter.FixedPagerAdapter;
import com.fenvifen.im.module.base.BaseFragment;
import com.fenvifen.im.module.monitor.favorites.group.MyMonGroupFragment;
import com.fenvifen.im.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyMonitorFragment extends BaseFragment implements IMyMonitorContract.IMyMonView {

    private View mTipsView;
    private MyTabLayout mTabLayout;
    private ViewPager mPager;
    private MonGroupPagerAdapter mPagerAdapter;

    /**
     * Cleared by the first showMonGroups call, so the switch-to-device-list event can be posted at
     * most once per fragment instance.
     */
    private boolean mIsFirstInit = true;

    /**
     * This is the same list object the pager adapter holds, and showMonGroups changes it in place
     * rather than replacing it, so the adapter always reads the current groups.
     */
    private ArrayList<MonCollectGroup> mGroupList;
    private IMyMonitorContract.IMyMonPresenter mPresenter;
    private View mRootView;
    /**
     * Null whenever no dialog is showing, because showRefreshView creates it on demand and
     * discards it on hide.
     */
    private AvcProgressDialog mAvcProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_my_monitors, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.initView(view);

        this.initData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume builds the presenter and shows the dialog. Later resumes query
        // again with no dialog, and showMonGroups dismisses any open dialog when the result
        // arrives.
        if (mPresenter == null) {
            mPresenter = new MyMonitorPresenter(this);
            this.showRefreshView(true);
        }
        mPresenter.queryCollectGroups();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Dismisses any open dialog before the configuration change is handled; a later show
        // builds a new dialog from whatever getActivity returns then.
        this.showRefreshView(false);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        this.showRefreshView(false);
        super.onDestroyView();
    }

    @Override
    public void updateFragment(@NonNull Bundle bundle) {
        // Either flag starts a refresh: each child BaseFragment receives the same bundle first,
        // and then the group list itself is queried again.
        if (bundle.getBoolean("KEY_FAVORITES_GROUP_CHANGE")
                || bundle.getBoolean("KEY_FAVORITES_CHANGE")) {
            //监控分组信息或分组中摄像头信息有变动, 重新查询
            FragmentManager fm = mPagerAdapter.getFragmentManager();
            // Falls back to this fragment's child manager, which is the same manager the adapter
            // was built with in initData.
            if (fm == null) {
                fm = this.getChildFragmentManager();
            }
            List<Fragment> fragments = fm.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).updateFragment(bundle);
                }
            }
            mPresenter.queryCollectGroups();
        }
    }

    private void initView(View view) {
        mTipsView = view.findViewById(R.id.tv_tips);
        mTabLayout = (MyTabLayout) view.findViewById(R.id.tab_layout_my_monitor);
        mPager = (ViewPager) view.findViewById(R.id.pager_my_monitor);
        mTabLayout.setupWithViewPager(mPager);
    }

    private void initData() {
        mGroupList = new ArrayList<>();
        mPagerAdapter = new MonGroupPagerAdapter(getChildFragmentManager(), mGroupList);

        // Keeps up to five pages on each side of the current page alive instead of destroying them
        // while swiping.
        mPager.setOffscreenPageLimit(5);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stores the position in the adapter so that pages created later receive it from
                // getItem, then pushes it to each existing page that is a MyMonGroupFragment.
                int count = mPagerAdapter.getCount();
                mPagerAdapter.setCurrentPagerPosition(position);
                for (int i = 0; i < count; i++) {
                    Fragment fragment = mPagerAdapter.findFragment(i);
                    if (fragment instanceof MyMonGroupFragment) {
                        ((MyMonGroupFragment) fragment).setCurrentPagerPosition(position);
                    }
                }
            }
        });
        // The list is still empty at this point, so the tips view starts visible until the first
        // result arrives.
        this.checkDataIsEmpty();
    }

    private void checkDataIsEmpty() {
        // The tips view shows only when the adapter has zero pages. After a successful query this
        // cannot happen, because the presenter always supplies the default group.
        boolean empty = mPagerAdapter.getCount() <= 0;
        mTipsView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPresenter(IMyMonitorContract.IMyMonPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void runOnMainThread(@NonNull Runnable runnable) {
        Activity activity = getActivity();
        // After detach there is no activity, so the runnable is dropped without running.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(runnable);
    }

    @Override
    public void showMonGroups(List<MonCollectGroup> list) {
        // The adapter is notified once with the list emptied and again after refilling; a null
        // list leaves it empty.
        mGroupList.clear();
        mPagerAdapter.notifyDataSetChanged();
        if (list != null) {
            mGroupList.addAll(list);
        }
        mPagerAdapter.notifyDataSetChanged();
        this.checkDataIsEmpty();

        this.showRefreshView(false);
        // Reselects the page that matches the currently selected tab after the reload.
        mPager.setCurrentItem(mTabLayout.getSelectedTabPosition());
        if (mIsFirstInit) {
            mIsFirstInit = false;
            // Success always includes the default group, so zero groups here means the query
            // failed. Only on that first result does an EventBus bundle ask for a switch to the
            // device list.
            if (mPagerAdapter.getCount() == 0) {
                //没有收藏，或出错，就自动切换到设备列表
                Bundle data = new Bundle();
                data.putBoolean("KEY_SWITCH_TO_DEVICE_LIST", true);
                EventBus.getDefault().post(data);
            }
        }
    }

    @Override
    public void showToast(CharSequence msg) {
        // The snackbar is anchored to the root view and given the accent background; the int
        // overload does the same with a string resource.
        Snackbar snackbar = Snackbar.make(mRootView, msg, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundResource(R.color.colorAccent);
        snackbar.show();
    }

    @Override
    public void showToast(@StringRes int msgResId) {
        Snackbar snackbar = Snackbar.make(mRootView, msgResId, Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundResource(R.color.colorAccent);
        snackbar.show();
    }

    @Override
    public void showRefreshView(boolean show) {
        if (show) {
            // Reuses the existing dialog, so repeated show calls do not stack new dialogs.
            if (mAvcProgress == null) {
                mAvcProgress = new AvcProgressDialog(this.getActivity());
                mAvcProgress.setCanceledOnTouchOutside(false);
            }
            mAvcProgress.show();
        } else {
            if (mAvcProgress != null) {
                // Nulling the dialog after dismiss makes the next show create a fresh one from the
                // current activity. A hide with no dialog does nothing.
                mAvcProgress.dismiss();
                mAvcProgress = null;
            }
        }
    }

    /**
     * Pager adapter over the fragment's group list, matched by group name. It keeps its fragment
     * manager and the last selected position so new pages can be set up from them.
     */
    private static class MonGroupPagerAdapter extends FixedPagerAdapter<MonCollectGroup> {

        private final List<MonCollectGroup> mGroupList;
        private final FragmentManager mFragmentManager;
        private int mCurrentPosition;

        MonGroupPagerAdapter(FragmentManager fm, List<MonCollectGroup> groups) {
            super(fm);
            this.mFragmentManager = fm;
            this.mGroupList = groups;
        }

        public FragmentManager getFragmentManager() {
            return mFragmentManager;
        }

        public void setCurrentPagerPosition(int currentPosition) {
            this.mCurrentPosition = currentPosition;
        }

        @Override
        public MonCollectGroup getItemData(int destPosition) {
            // An out-of-range position returns null instead of throwing; for example, with two
            // groups position 2 returns null.
            return (mGroupList.size() > destPosition ? mGroupList.get(destPosition) : null);
        }

        @Override
        public int getDataPosition(MonCollectGroup data) {
            // Searches linearly by group name and returns the first matching index, or -1 when no
            // group has that name.
            int destPosition = -1;
            for (int i = 0; i < mGroupList.size(); i++) {
                if (equals(data, mGroupList.get(i))) {
                    destPosition = i;
                    break;
                }
            }
            return destPosition;
        }

        @Override
        public boolean equals(MonCollectGroup data, MonCollectGroup srcData) {
            // TextUtils.equals treats two null names as equal and a null name as different from
            // any non-null one.
            return TextUtils.equals(data.getGroupName(), srcData.getGroupName());
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its own name, all group names in the current order, its index and
            // the last selected position. For example, with groups [DEFAULT_GROUP_NAME, A], page 1
            // receives monGroup A, KEY_ALL_GROUPS [DEFAULT_GROUP_NAME, A] and position 1.
            MyMonGroupFragment fragment = new MyMonGroupFragment();
            Bundle args = new Bundle();
            args.putString("monGroup", mGroupList.get(position).getGroupName());
            ArrayList<String> allGroups = new ArrayList<>(mGroupList.size());
            for (MonCollectGroup group : mGroupList) {
                //分组列表
                allGroups.add(group.getGroupName());
            }
            args.putStringArrayList("KEY_ALL_GROUPS", allGroups);
            args.putInt("position", position);
            fragment.setArguments(args);
            fragment.setCurrentPagerPosition(mCurrentPosition);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mGroupList.get(position).getGroupName();
        }

        @Override
        public int getCount() {
            // Guards against null, although the constructor always receives the fragment's
            // non-null list.
            return mGroupList == null ? 0 : mGroupList.size();
        }
    }

}
