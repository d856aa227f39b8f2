// Small stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the members this project calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Called when the user confirms a time in a {@link com.bigkoo.pickerview.view.TimePickerView}.
 */
public interface OnTimeSelectListener {
    /**
     * @param date the chosen time
     * @param v    the view that was passed to show(View), or null
     */
    void onTimeSelect(Date date, View v);
}
