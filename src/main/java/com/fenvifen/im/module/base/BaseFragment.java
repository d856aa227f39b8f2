/*
 * Abstract base for support fragments that supplies shared helpers: a log tag, the application
 * context taken from the App singleton, soft keyboard hide and show, screen size and orientation
 * checks, no-op back and update hooks, and lookup of BaseFragment instances by tag. Keyboard
 * auto-hiding is not done here; setAutoHideInputMethod only forwards the flag to a hosting
 * BaseFragmentActivity, whose touch dispatch does the work. The hide helpers return without effect
 * when getActivity is null.
 */
package com.fenvifen.im.module.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvifen.im.App;

public abstract class BaseFragment extends android.support.v4.app.Fragment {

    public static final String SHOW_BACK_ICON = "showBackIcon";
    public static final String TITLE = "title";

    /** 返回日志打印的TAG */
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    public Context getAppContext() {
        // The context comes from the App singleton rather than the host activity, so this works
        // even when the fragment is not attached.
        App app = App.getApp();
        return app.getApplicationContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** 子类可调用父类的此方法来设置是否启用当出现输入键盘的ACTION_DOWN事件时自动隐藏键盘 */
    public void setAutoHideInputMethod(boolean hide) {
        FragmentActivity activity = getActivity();
        // A null activity also fails instanceof, so a detached fragment, or one hosted by another
        // kind of activity, ignores the call.
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity)activity).setAutoHideInputMethod(hide);
        }
    }

    /** 隐藏siftKeyboard */
    public void setHideInputMethod(){
        FragmentActivity activity = getActivity();
        if(activity == null)return;
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token belongs to the activity window, so the keyboard is hidden
        // whichever view has focus; before the window is attached the token is null and nothing
        // happens.
        IBinder windowToken = activity.getWindow().getDecorView().getWindowToken();
        if (windowToken != null && imm!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                // HIDE_NOT_ALWAYS leaves in place a keyboard the user opened explicitly.
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /** 隐藏siftKeyboard */
    public void setHideInputMethod(IBinder token){
        FragmentActivity activity = getActivity();
        if(activity == null)return;
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The caller supplies the token, so a window other than the activity's decor view can be
        // targeted.
        if (token != null && imm!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /** 显示软键盘 */
    public void showInputMethod(View view) {
        if(view==null)return;
        // Focus is requested first because showSoftInput acts on the view holding input focus;
        // flag 0 asks for a plain, non-forced show.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * @return true for large screen and false for normal screen.
     */
    public boolean isTablet() {
        return getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
    }
    /**
     * @return True if current screen orientation is landscape
     */
    public boolean isLandscape(){
        return isLandscape(null);
    }
    /**
     * @param newConfig Current configuration, If is null, it use the value of current {@link android.content.res.Resources}
     * @return True if current screen orientation is landscape
     */
    public boolean isLandscape(Configuration newConfig) {
        Configuration config = newConfig;
        if (config==null) {
            config = getResources().getConfiguration();
        }
        return config.orientation== Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean onBackPressed(){
        // The default reports the back press as not handled; subclasses override this to consume
        // it.
        return false;
    }
    public void updateFragment(@NonNull Bundle arg){}

    /** 找到当前 fragment 所在的 activity 里的或其子 fragment */
    @Nullable
    protected BaseFragment findFragment(String tag) {
        // The child lookup runs first, but a BaseFragment found under the same tag in this
        // fragment's own manager wins. For example, a tag present in both places returns the
        // sibling, and the child is returned only when the sibling is missing or is not a
        // BaseFragment.
        BaseFragment fragment = findChildFragment(tag);
        Fragment parentFragment = getFragmentManager().findFragmentByTag(tag);
        if (parentFragment!=null && parentFragment instanceof BaseFragment) {
            return (BaseFragment)parentFragment;
        }
        return fragment;
    }

    /** 找到当前 fragment 的子Fragment */
    @Nullable
    protected BaseFragment findChildFragment(String tag) {
        android.support.v4.app.Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment!=null && fragment instanceof BaseFragment) {
            return (BaseFragment)fragment;
        }else {
            return null;
        }
    }
}
