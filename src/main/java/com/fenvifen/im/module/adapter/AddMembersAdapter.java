/*
 * Feeds a list of fragments to a ViewPager, with one page per entry in list order. Pages that are
 * off screen may be destroyed and have their state saved by the parent adapter class.
 */
package com.fenvifen.im.module.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvifen.im.module.base.BaseFragment;

import java.util.List;

/**
 * Fragment 分页适配器，页面标题取自各 Fragment 参数中的 "title" 。
 */
public class AddMembersAdapter extends FragmentStatePagerAdapter {

    private final List<BaseFragment> mFragmentList;

    public AddMembersAdapter(FragmentManager fm, List<BaseFragment> mFragmentList) {
        super(fm);
        this.mFragmentList = mFragmentList;
    }

    @Override
    public BaseFragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages. getItem and getPageTitle index the list directly, so they
        // need it non-null.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every fragment must carry an arguments bundle. If it has no "title" entry, the page
        // title is null.
        return mFragmentList.get(position).getArguments().getString("title");
    }
}
