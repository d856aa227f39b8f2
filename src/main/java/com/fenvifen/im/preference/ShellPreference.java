/*
 * Turns an EditTextPreference into a plain clickable row: onClick is overridden so the edit dialog
 * the base class would open is not shown, and a tap is passed only to the listener kept by
 * setOnPreferenceClickListener.
 */
package com.fenvifen.im.preference;

import android.content.Context;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 外壳的preference，当被点击时触发 mOnPreferenceClickListener所指定的监听器
 * 这是一个容器Preference非真正的Preference
 */
public class ShellPreference extends EditTextPreference {

    private LinearLayout mLayoutContent;
    private OnPreferenceClickListener mOnPreferenceClickListener;

    public ShellPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ShellPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ShellPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShellPreference(Context context) {
        super(context);
        init();
    }


    private void init() {

    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

    }

    @Override
    protected void onClick() {
        // With no listener set a tap does nothing.
        if (mOnPreferenceClickListener != null) {
            mOnPreferenceClickListener.onPreferenceClick(this);
        }
    }

    @Override
    public void setOnPreferenceClickListener(OnPreferenceClickListener onPreferenceClickListener) {
        // Stores the listener here rather than passing it to super, so the base Preference click
        // handling never sees it and only onClick above calls it.
        mOnPreferenceClickListener = onPreferenceClickListener;
    }
}
