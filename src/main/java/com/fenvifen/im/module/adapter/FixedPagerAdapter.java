package com.fenvifen.im.module.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment pager whose pages follow their data: each page remembers the item it was made for,
 * and on notifyDataSetChanged a page moves to where its item is now, or goes when its item is
 * gone. Pages are found by position with findFragment.
 *
 * @param <T> the item type behind each page
 */
public abstract class FixedPagerAdapter<T> extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;
    private final List<ItemObject> mItems = new ArrayList<>();

    /**
     * What instantiateItem hands to the ViewPager: the page's fragment, its item and where it is now.
     */
    private class ItemObject {
        final Fragment fragment;
        final T data;
        int position;

        ItemObject(Fragment fragment, T data, int position) {
            this.fragment = fragment;
            this.data = data;
            this.position = position;
        }
    }

    public FixedPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * The fragment that shows the page at this position.
     */
    public abstract Fragment getItem(int position);

    /**
     * The item behind the page at this position.
     */
    public abstract T getItemData(int position);

    /**
     * Where this item is now, or -1 when it is gone.
     */
    public abstract int getDataPosition(T data);

    /**
     * Whether two items are the same item.
     */
    public abstract boolean equals(T data, T srcData);

    /**
     * The live fragment of the page at this position, or null when that page is not made.
     */
    public Fragment findFragment(int position) {
        for (ItemObject item : mItems) {
            if (item.position == position) {
                return item.fragment;
            }
        }
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // A fragment left under this page's tag by an earlier instance (restored by the manager)
        // is replaced: the new page is made from the current items.
        String tag = makeTag(container.getId(), position);
        Fragment stale = mFragmentManager.findFragmentByTag(tag);
        if (stale != null && !isTracked(stale)) {
            mCurTransaction.remove(stale);
        }
        Fragment fragment = getItem(position);
        mCurTransaction.add(container.getId(), fragment, tag);
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        ItemObject item = new ItemObject(fragment, getItemData(position), position);
        mItems.add(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ItemObject item = (ItemObject) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.remove(item.fragment);
        mItems.remove(item);
        if (item.fragment == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
    }

    /**
     * A page keeps its place while its item is there, moves with its item, and goes when its
     * item is gone.
     */
    @Override
    public int getItemPosition(Object object) {
        ItemObject item = (ItemObject) object;
        int newPosition = getDataPosition(item.data);
        if (newPosition < 0) {
            return POSITION_NONE;
        }
        if (newPosition == item.position) {
            return POSITION_UNCHANGED;
        }
        item.position = newPosition;
        return newPosition;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = object == null ? null : ((ItemObject) object).fragment;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ItemObject) object).fragment.getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    private boolean isTracked(Fragment fragment) {
        for (ItemObject item : mItems) {
            if (item.fragment == fragment) {
                return true;
            }
        }
        return false;
    }

    private static String makeTag(int viewId, int position) {
        return "fixed:pager:" + viewId + ":" + position;
    }
}
