// Small stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the members this project calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A panel of year, month, day, hour, minute and second wheels (NumberPicker) with Cancel and OK.
 * OK hands the chosen time to the OnTimeSelectListener. The wheels carry the tags
 * "year", "month", "day", "hour", "min", "second"; the buttons "btnCancel" and "btnSubmit".
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] TAGS = {"year", "month", "day", "hour", "min", "second"};
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final OnTimeSelectListener mSelectListener;
    private final OnTimeSelectChangeListener mChangeListener;
    private final View.OnClickListener mCancelListener;
    private final boolean mCyclic;
    private final Calendar mStartDate;
    private final Calendar mEndDate;
    private final Calendar mCurrent = Calendar.getInstance();
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    private final LinearLayout mContentContainer;
    private final Dialog mDialog;
    private View mClickView;
    private boolean mUpdating;

    public TimePickerView(Context context, OnTimeSelectListener selectListener,
                          OnTimeSelectChangeListener changeListener, boolean[] type,
                          View.OnClickListener cancelListener, boolean cyclic, Calendar startDate, Calendar endDate) {
        mSelectListener = selectListener;
        mChangeListener = changeListener;
        mCancelListener = cancelListener;
        mCyclic = cyclic;
        mStartDate = startDate;
        mEndDate = endDate;

        FrameLayout rootView = new FrameLayout(context);
        mContentContainer = new LinearLayout(context);
        mContentContainer.setOrientation(LinearLayout.VERTICAL);
        mContentContainer.setBackgroundColor(Color.WHITE);
        mContentContainer.setClickable(true);
        rootView.addView(mContentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTag("btnCancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
                dismiss();
            }
        });
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setTag("btnSubmit");
        // OK here also fires the change listener, because readPickers ends by calling it before
        // onTimeSelect runs. The library's OK only calls onTimeSelect.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the time the wheels stand on now
                readPickers();
                if (mSelectListener != null) {
                    mSelectListener.onTimeSelect(mCurrent.getTime(), mClickView);
                }
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentContainer.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER_HORIZONTAL);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (!mUpdating) {
                    readPickers();
                }
            }
        };
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setTag(TAGS[i]);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (i > 0) {
                picker.setFormatter(twoDigits);
            }
            picker.setOnValueChangedListener(onChange);
            picker.setVisibility(type != null && i < type.length && type[i] ? View.VISIBLE : View.GONE);
            mPickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        mContentContainer.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(rootView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setDate(Calendar.getInstance());
    }

    /**
     * Puts the wheels on the given time (kept within the range).
     */
    public void setDate(Calendar date) {
        if (date != null) {
            mCurrent.setTimeInMillis(date.getTimeInMillis());
        }
        clampToRange();
        updatePickers();
    }

    /**
     * Shows the picker; v is handed back to onTimeSelect.
     */
    public void show(View v) {
        mClickView = v;
        mDialog.show();
    }

    /**
     * The Dialog that holds the picker.
     */
    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * The panel of buttons and wheels; its parent is a FrameLayout.
     */
    public ViewGroup getDialogContainerLayout() {
        return mContentContainer;
    }

    private void dismiss() {
        mDialog.dismiss();
    }

    private void readPickers() {
        int day = mPickers[2].getValue();
        mCurrent.set(Calendar.DAY_OF_MONTH, 1);
        mCurrent.set(Calendar.YEAR, mPickers[0].getValue());
        mCurrent.set(Calendar.MONTH, mPickers[1].getValue() - 1);
        mCurrent.set(Calendar.DAY_OF_MONTH, Math.min(day, mCurrent.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mCurrent.set(Calendar.HOUR_OF_DAY, mPickers[3].getValue());
        mCurrent.set(Calendar.MINUTE, mPickers[4].getValue());
        mCurrent.set(Calendar.SECOND, mPickers[5].getValue());
        clampToRange();
        updatePickers();
        if (mChangeListener != null) {
            mChangeListener.onTimeSelectChanged(mCurrent.getTime());
        }
    }

    private void clampToRange() {
        if (mStartDate != null && mCurrent.before(mStartDate)) {
            mCurrent.setTimeInMillis(mStartDate.getTimeInMillis());
        } else if (mEndDate != null && mCurrent.after(mEndDate)) {
            mCurrent.setTimeInMillis(mEndDate.getTimeInMillis());
        }
    }

    private void updatePickers() {
        mUpdating = true;
        int startYear = mStartDate != null ? mStartDate.get(Calendar.YEAR) : DEFAULT_START_YEAR;
        int endYear = mEndDate != null ? mEndDate.get(Calendar.YEAR) : DEFAULT_END_YEAR;
        setRange(mPickers[0], startYear, endYear, mCurrent.get(Calendar.YEAR));
        // Months always run from 1 to 12, and days from 1 to the month's end, even in the first or
        // last year of the range. A time outside the range is snapped to the nearer bound by
        // clampToRange. The library instead narrows these wheels in the boundary years.
        setRange(mPickers[1], 1, 12, mCurrent.get(Calendar.MONTH) + 1);
        setRange(mPickers[2], 1, mCurrent.getActualMaximum(Calendar.DAY_OF_MONTH), mCurrent.get(Calendar.DAY_OF_MONTH));
        setRange(mPickers[3], 0, 23, mCurrent.get(Calendar.HOUR_OF_DAY));
        setRange(mPickers[4], 0, 59, mCurrent.get(Calendar.MINUTE));
        setRange(mPickers[5], 0, 59, mCurrent.get(Calendar.SECOND));
        mUpdating = false;
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // Narrow first so min <= max holds at every step.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(value);
        picker.setWrapSelectorWheel(mCyclic);
    }
}
