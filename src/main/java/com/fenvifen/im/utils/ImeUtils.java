/*
 * Hides or shows the soft keyboard for an EditText through the InputMethodManager system service.
 * Both methods do nothing for a null view. They move focus first, clearing it before hiding and
 * requesting it before showing.
 */
package com.fenvifen.im.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘相关
 *
 */
public class ImeUtils {

    /**
     * 隐藏键盘
     */
    public static void hideInputMethod(EditText editText) {
        if (editText != null) {
            editText.clearFocus();
            Context context = editText.getContext().getApplicationContext();
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token ties the hide request to the EditText's window, so the view must be
            // attached for it to take effect.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 显示输入法
     */
    public static void showInputMethod(EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            Context context = editText.getContext().getApplicationContext();
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // showSoftInput targets the given view, which is why requestFocus runs first.
            imm.showSoftInput(editText, 0);
        }
    }

}
