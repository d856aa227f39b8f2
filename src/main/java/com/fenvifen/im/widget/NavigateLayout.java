/*
 * Keeps a horizontal trail of NavigateButtons in which the last button is checked, and trims the
 * trail when an earlier button is chosen. Every addView path ends in the three-argument override,
 * which wires click handling: root buttons report clicks, other buttons report check changes, and
 * both go to itemClick. itemClick asks the listener, and if it returns true, removes every button
 * after the chosen one. After each add and each layout, updateChildStatus re-marks the last two
 * buttons, and a parent HorizontalScrollView is scrolled to its right end so the newest button
 * stays visible.
 */
package com.fenvifen.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fenvifen.im.view.NavigateButton;

public class NavigateLayout extends LinearLayout {
    private static final String TAG = "NavigateLayout";

    public NavigateLayout(Context context) {
        this(context, null);
    }

    public NavigateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 这里复写父类方法，保证子 View 在最后一个
     * 禁用这个方法，不给外部调用
     */
    @Deprecated
    @Override
    public void addView(View child, int index) {
        super.addView(child, -1);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams p) {
        // ViewGroup's other addView overloads funnel into this one, so every added button gets its
        // listener here.
        super.addView(child, index, p);
        updateChildStatus();
        if (child instanceof NavigateButton) {
            final NavigateButton button = (NavigateButton) child;
            if (button.isRoot()) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(button, true);
                    }
                });
            } else {
                button.setOnCheckedChangeListener(mCheckedChangeListener);
            }
        }
    }

    public void addButton(NavigateButton button) {
        addView(button);
        updateChildStatus();
    }

    /**
     * Checks the last child and unchecks the one before it, leaving earlier children unchanged.
     * With a single child, getChildAt(-1) returns null, so only the check step applies.
     */
    private void updateChildStatus() {
        int childCount = getChildCount();
        if (childCount > 0) {
            // get last
            View childAt = getChildAt(childCount - 1);
            if (childAt != null
                    && childAt instanceof NavigateButton) {
                NavigateButton button = (NavigateButton) childAt;
                if (!button.isChecked()) {
                    button.setChecked(true);
                }
            }

            childAt = getChildAt(childCount - 2);
            if (childAt != null
                    && childAt instanceof NavigateButton) {
                NavigateButton button = (NavigateButton) childAt;
                if (button.isChecked()) {
                    button.setChecked(false);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Scrolls only when the parent is a HorizontalScrollView; a null parent is skipped.
        ViewGroup scrollView = (ViewGroup) getParent();
        if (scrollView != null && scrollView instanceof HorizontalScrollView) {
            ((HorizontalScrollView) scrollView).fullScroll(View.FOCUS_RIGHT);
        }
        updateChildStatus();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount > 1) {
            // For example, with a dx of 20 the last button gets leftMargin -20 and overlaps the
            // previous button by 20px; the margin is set before super.onLayout positions the
            // children.
            View childAt = getChildAt(childCount - 1);
            if (childAt != null
                    && childAt instanceof NavigateButton) {
                NavigateButton button = (NavigateButton) childAt;
                LayoutParams layoutParams = (LayoutParams) button.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.leftMargin = 0 - button.getDxValue();
                button.setLayoutParams(layoutParams);
            }
        }
        super.onLayout(changed, l, t, r, b);
        ViewGroup scrollView = (ViewGroup) getParent();
        if (scrollView != null && scrollView instanceof HorizontalScrollView) {
            ((HorizontalScrollView) scrollView).fullScroll(View.FOCUS_RIGHT);
        }
        updateChildStatus();
    }

    private onButtonClickListener mListener;

    NavigateButton.OnCheckedChangeListener mCheckedChangeListener = new NavigateButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(NavigateButton buttonView, boolean isChecked) {
            itemClick(buttonView, isChecked);
        }
    };

    private void itemClick(NavigateButton v, boolean isChecked) {
        boolean allowNotify = false;
        int indexOfChild = indexOfChild(v);
        // Unchecked events and a missing listener both leave allowNotify false, so nothing is
        // removed or re-marked.
        if (mListener != null && isChecked) {
            allowNotify = mListener.onButtonClick(v, isChecked, indexOfChild);
        }

        if (!allowNotify) {
            return;
        }
        int lastChildIndex = getChildCount() - 1;

        // Example: with buttons 0 to 3 and index 1 chosen, lastChildIndex is 3, removeViews(2, 2)
        // drops buttons 2 and 3, and updateChildStatus then checks button 1.
        if (lastChildIndex > indexOfChild && isChecked) {

            try {
                removeViews(indexOfChild + 1, lastChildIndex - indexOfChild);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        updateChildStatus();
    }

    public void setOnButtonClickListener(onButtonClickListener l) {
        mListener = l;
    }

    /**
     * Clicks the second-to-last button, the step before the current one; returns false when there
     * are fewer than two children.
     */
    public boolean performPreButtonClick() {
        int childCount = getChildCount();
        if (childCount > 1) {
            View childAt = getChildAt(getChildCount() - 2);
            childAt.performClick();
            return true;
        }
        return false;
    }

    public interface onButtonClickListener {
        /**
         * @return true to go on and remove the buttons after the clicked one
         */
        boolean onButtonClick(NavigateButton v, boolean isChecked, int position);
    }
}
