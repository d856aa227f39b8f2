package com.fenvifen.im.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Sizes in dp converted to pixels of this screen.
 */
public class DimensionUtils {

    public static float getSizeDp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
