/*
 * Input filter that throws away text made only of whitespace.
 */
package com.fenvifen.im.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 丢弃只含空白字符的输入
 */

public class NotEmptyFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning "" replaces the inserted range with nothing, while null keeps the text as
        // typed.
        if (source.toString().trim().isEmpty()) {
            return "";
        }
        return null;
    }
}
