/*
 * Abstract AppCompat activity base: it mirrors titles onto the support action bar, toggles
 * home-as-up and fullscreen, offers keyboard hide and show helpers, and hides the keyboard when a
 * touch lands outside the focused EditText. mAutoHideInputMethod gates that check and can be set
 * directly or through BaseFragment.setAutoHideInputMethod. dispatchTouchEvent calls
 * isShouldHideInput and then setHideInputMethod. Before super.onDestroy it removes every fragment
 * still registered with the support fragment manager. getActivity returns the activity itself.
 */
package com.fenvifen.im.module.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

/**
 * base activity
 */
public abstract class BaseFragmentActivity extends  AppCompatActivity {

    /**
     * Starts true, so every subclass auto-hides the keyboard until a subclass or fragment turns it
     * off.
     */
    private boolean mAutoHideInputMethod = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        return config.orientation==Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void setTitle(CharSequence title) {
        // super updates the window title, and the support action bar, when one exists, is given
        // the same text so both match.
        super.setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setTitle(titleId);
        }
    }

    protected void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null) {
            // Both flags are set together so the up arrow and the home area appear or disappear as
            // one; without an action bar the call does nothing.
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
            actionBar.setDisplayShowHomeEnabled(showHomeAsUp);
        }
    }

    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    protected void setFullScreen(boolean flag) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (flag) {
            // Only the FLAG_FULLSCREEN bit is set or cleared, and other window flags are kept; the
            // change takes effect only when the params are written back below.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setAttributes(params);
    }


    /** 子类可调用父类的此方法来设置是否启用当出现输入键盘的ACTION_DOWN事件时自动隐藏键盘 */
    public void setAutoHideInputMethod(boolean hide) {
        mAutoHideInputMethod = hide;
    }

    /** 隐藏siftKeyboard */
    public void setHideInputMethod(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder windowToken = getWindow().getDecorView().getWindowToken();
        if (windowToken != null && imm!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /** 隐藏siftKeyboard */
    public void setHideInputMethod(IBinder token){
        // getActivity returns this activity, so the token is hidden through this activity's input
        // method service.
        FragmentActivity activity =getActivity();
        if(activity == null)return;
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (token != null && imm!=null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /** 显示软键盘 */
    public void showInputMethod(View view) {
        if(view==null)return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a drag or release never hides the keyboard; the event
        // always goes on to super, so the touch still reaches the views.
        if (mAutoHideInputMethod && ev.getAction()== MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view!=null && view.getWindowToken() != null) {
                if(isShouldHideInput(view, ev)){
                    setHideInputMethod();
                    // Clearing focus after hiding keeps the EditText from holding focus once the
                    // keyboard is gone.
                    view.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected boolean isShouldHideInput(View v, MotionEvent event){
        // A focused view that is not an EditText never hides the keyboard. Example: an EditText at
        // window position (100, 200) sized 300x50 gives right 400 and bottom 250. A tap at (150,
        // 220) is inside and returns false; a tap at (50, 220) returns true. Comparisons are
        // strict, so a tap exactly on an edge, such as x = 100, counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Fragments are removed with commitAllowingStateLoss because by onDestroy the state may
        // already be saved and a plain commit could throw; null entries in the list are skipped.
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        if (fragments!=null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : fragments) {
                if (f!=null) {
                    ft.remove(f);
                }
            }
            ft.commitAllowingStateLoss();
        }
        // The manager's list is read again and a second removal pass is committed before
        // super.onDestroy.
        fm = getSupportFragmentManager();
        List<Fragment> remainingFragments = fm.getFragments();
        if (fragments!=null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : remainingFragments) {
                if (f!=null) {
                    ft.remove(f);
                }
            }
            ft.commitAllowingStateLoss();
        }
        super.onDestroy();
    }
    protected BaseFragment findFragment(String tag) {
        // Only this activity's own fragment manager is searched; a tagged fragment that is not a
        // BaseFragment yields null.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment!=null && fragment instanceof BaseFragment) {
            return (BaseFragment)fragment;
        }else {
            return null;
        }
    }
    public BaseFragmentActivity getActivity() {
        return this;
    }
}
