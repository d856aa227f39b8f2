/*
 * Abstract base for support-library dialog fragments that gives subclasses a log tag, the
 * application context, screen size and orientation checks, no-op back and update hooks, and tag
 * lookups. In the lookup pair, findFragment first asks findChildFragment for a match among this
 * dialog's children, then checks the fragment manager the dialog belongs to, and a match there
 * wins.
 */
package com.fenvifen.im.module.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialogFragment;

public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    public boolean onBackPressed(){ return false; }
    public void updateFragment(Bundle arg){}

    public boolean isTablet() {
        return getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
    }
    public boolean isLandscape(){
        return isLandscape(null);
    }
    /**
     * A non-null configuration, such as one handed to onConfigurationChanged, is checked as given;
     * null falls back to the current resources configuration.
     */
    public boolean isLandscape(Configuration newConfig) {
        Configuration config = newConfig;
        if (config==null) {
            config = getResources().getConfiguration();
        }
        return config.orientation== Configuration.ORIENTATION_LANDSCAPE;
    }

    /** 找到当前 fragment 所在的 activity 里的或其子 fragment */
    protected BaseDialogFragment findFragment(String tag) {
        BaseDialogFragment fragment = findChildFragment(tag);
        Fragment parentFragment = getFragmentManager().findFragmentByTag(tag);
        if (parentFragment!=null && parentFragment instanceof BaseDialogFragment) {
            return (BaseDialogFragment)parentFragment;
        }
        return fragment;
    }

    /** 找到当前 fragment 的子Fragment */
    protected BaseDialogFragment findChildFragment(String tag) {
        android.support.v4.app.Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        // A tagged fragment that is not a BaseDialogFragment yields null, the same as no match.
        if (fragment!=null && fragment instanceof BaseDialogFragment) {
            return (BaseDialogFragment)fragment;
        }else {
            return null;
        }
    }
}
