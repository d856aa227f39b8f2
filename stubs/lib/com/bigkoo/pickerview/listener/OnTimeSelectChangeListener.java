// Small stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the members this project calls.
package com.bigkoo.pickerview.listener;

import java.util.Date;

/**
 * Called each time a wheel of a {@link com.bigkoo.pickerview.view.TimePickerView} moves.
 */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
