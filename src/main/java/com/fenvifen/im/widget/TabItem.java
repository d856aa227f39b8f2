/*
 * Holds one tab's title, tag, fragment class and argument bundle together with its inflated view:
 * an icon checkbox, a checkable title and a message badge. The constructor inflates the view
 * immediately through getView, so every setter that touches a view can run right after
 * construction. setChecked drives the icon and the title together, and setMessageCount shows,
 * hides or caps the badge.
 */
package com.fenvifen.im.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.fenvifen.im.R;
import com.fenvifen.im.module.base.BaseFragment;

public class TabItem {
    public View view;
    private final Context mAppContext;
    private final LayoutInflater mLayoutInflater;
    private static final int SHOW_MAX_MSG_COUNT = 99;
    private Class<? extends Fragment> mFragmentClass;
    private String mTitle;
    private String mTabTag;
    private Bundle mBundle;
    private CheckBox mCbIcon;
    private CheckedTextView mTitleTv;
    private TextView mMsgCountTv;
    private int mCount;

    public TabItem(Context context, @StringRes int titleRes, String tag, Class<? extends BaseFragment> fragment) {
        this(context, context.getResources().getString(titleRes), tag, fragment);
    }

    public TabItem(Context context, String title, String tag, Class<? extends BaseFragment> fragmentClass) {
        // Only the application context is kept, while inflation uses the given context.
        mAppContext = context.getApplicationContext();
        mLayoutInflater = LayoutInflater.from(context);
        mFragmentClass = fragmentClass;
        mTitle = title;
        mTabTag = tag;
        getView();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        mTitleTv.setText(mTitle);
    }

    public void setDrawable(@DrawableRes int draw) {
        mCbIcon.setButtonDrawable(draw);
    }

    public void setDrawable(Drawable drawable) {
        mCbIcon.setButtonDrawable(drawable);
    }

    /**
     * A count of zero or below hides the badge, and counts above 99 show as "99+"; for example, 42
     * shows "42" and 150 shows "99+".
     */
    public void setMessageCount(int msgCount) {
        mCount = msgCount;
        if (mCount <= 0) {
            mMsgCountTv.setVisibility(View.GONE);
        } else {
            boolean count = mCount > SHOW_MAX_MSG_COUNT;
            mMsgCountTv.setText(String.format(count ? "%d+" : "%d", count ? SHOW_MAX_MSG_COUNT : mCount));
            mMsgCountTv.setVisibility(View.VISIBLE);
        }

    }

    public Class<? extends Fragment> getFragmentClass() {
        return mFragmentClass;
    }

    public String getTabTag() {
        return mTabTag;
    }

    public void setTabTag(String tabTag) {
        mTabTag = tabTag;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public void setChecked(boolean b) {
        mTitleTv.setChecked(b);
        mCbIcon.setChecked(b);
    }

    public View getView() {
        if (view == null) {
            // Inflated once with no parent, and later calls return the same view. mCount is still
            // 0 at the first inflation, so the badge starts hidden.
            view = mLayoutInflater.inflate(R.layout.activity_main_tab_item, null);

            mCbIcon = (CheckBox) view.findViewById(R.id.cb_icon);
            mTitleTv = (CheckedTextView) view.findViewById(R.id.check_tv);
            mMsgCountTv = (TextView) view.findViewById(R.id.tv_msg_count);
            mTitleTv.setText(mTitle);
            mMsgCountTv.setTextColor(Color.WHITE);
            setMessageCount(mCount);

        }
        return view;
    }
}
