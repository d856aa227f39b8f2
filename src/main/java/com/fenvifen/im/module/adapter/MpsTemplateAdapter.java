/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view at a position to the
 * container and returns that view as the page key. isViewFromObject matches by identity, and
 * destroyItem removes the same view. Page titles come from a string resource formatted with a
 * one-based page number.
 */
package com.fenvifen.im.module.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenvifen.im.R;

import java.util.List;

public class MpsTemplateAdapter extends PagerAdapter {

    private final Context  mContext;
    private final List<View> mViewsList;

    public MpsTemplateAdapter(Context context, List<View> viewList) {
        this.mViewsList = viewList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mViewsList == null ? 0 : mViewsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title uses a one-based number; for example, position 0 is formatted with 1.
        return mContext.getResources().getString(R.string.screen_template, position+1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewsList.get(position);
        // The view itself is added and returned as the key, which is why isViewFromObject compares
        // by identity.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up again by position, so the list must keep the same order while its
        // pages are attached.
        container.removeView(mViewsList.get(position));
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }
}
