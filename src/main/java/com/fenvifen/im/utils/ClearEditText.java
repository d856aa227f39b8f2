/*
 * The icon is chosen and sized once in init. Text edits and focus changes both call
 * updateClearIcon, which puts the icon in the end compound-drawable slot or clears that slot.
 * onTouchEvent treats a finger lifted over that slot as a tap on the icon.
 */
package com.fenvifen.im.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText with a clear icon at its end, shown while it has focus and text. A tap on the icon
 * empties the field and tells the listener.
 */
public class ClearEditText extends AppCompatEditText {

    public interface Listener {
        void clearContentClickListener();
    }

    private Drawable mClearDrawable;
    private Listener mListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // a drawableRight from the layout is the icon; else the platform's clear icon
        mClearDrawable = getCompoundDrawables()[2];
        // This runs only when the layout gave no end drawable.
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Explicit bounds are needed because setCompoundDrawables draws with the drawable's own
        // bounds. The icon is 20dp square whatever its intrinsic size.
        int size = (int) DimensionUtils.getSizeDp(20);
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This first call applies the rule to text that is already set before any edit or focus
        // change.
        updateClearIcon();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            return;
        }
        // The icon shows only with focus and at least one character, so an empty field or one
        // without focus clears the slot.
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The start, top and bottom drawables are passed back unchanged, so only the end slot
        // changes.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This acts only on release, and only while the icon is shown, since a hidden icon leaves
        // slot 2 null.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // With a width of 300, a right padding of 10 and a 60px icon, the hit zone starts at x
            // = 230 and runs to 300, which includes the padding strip.
            int iconStart = getWidth() - getPaddingRight() - mClearDrawable.getBounds().width();
            if (event.getX() >= iconStart && event.getX() <= getWidth()) {
                // Clearing the text fires onTextChanged, which hides the icon again.
                setText("");
                if (mListener != null) {
                    mListener.clearContentClickListener();
                }
                // The tap is consumed, so the EditText's own touch handling does not run for it.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
