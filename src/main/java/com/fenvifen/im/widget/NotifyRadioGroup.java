/*
 * Extends RadioGroup so a check can be applied without firing its change listener.
 * setOnCheckedChangeListener keeps its own copy of the listener, and check(id, false) detaches it
 * around super.check and then restores it. checkPosition maps a child index to that child's id and
 * does nothing when no child is at that index.
 */
package com.fenvifen.im.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

@SuppressLint("AppCompatCustomView")
public class NotifyRadioGroup extends RadioGroup {
    private OnCheckedChangeListener mNotifyListener;

    public NotifyRadioGroup(Context context) {
        super(context);
    }

    public NotifyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        mNotifyListener = listener;
    }

    public void check(@IdRes int id, boolean notifyChange) {

        if (notifyChange) {
            super.check(id);
        } else {
            super.setOnCheckedChangeListener(null);
            super.check(id);
            super.setOnCheckedChangeListener(mNotifyListener);
        }
    }

    public void checkPosition(int index) {
        checkPosition(index, true);
    }

    public void checkPosition(int index, boolean notifyChange) {
        View childAt = getChildAt(index);
        if (childAt != null) {
            check(childAt.getId(), notifyChange);
        }
    }
}
