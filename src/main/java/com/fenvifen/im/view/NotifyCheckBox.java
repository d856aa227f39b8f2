/*
 * A checkbox that remembers its change listener, so setChecked(checked, false) can change the
 * state without firing it: the listener is detached from the superclass, the state is set, and the
 * same listener is attached again. setChecked(checked, true) behaves like the plain setter.
 */
package com.fenvifen.im.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class NotifyCheckBox extends AppCompatCheckBox {
    public NotifyCheckBox(Context context) {
        super(context);
    }

    public NotifyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private OnCheckedChangeListener mNotifyListener;
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        // Kept so the silent setter can restore exactly this listener afterwards.
        mNotifyListener=listener;
    }

    public void setChecked(boolean checked, boolean isNotify) {
        if(isNotify){
            setChecked(checked);
        }
        else{
            super.setOnCheckedChangeListener(null);
            setChecked(checked);
            super.setOnCheckedChangeListener(mNotifyListener);
        }
    }
}
