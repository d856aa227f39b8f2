/*
 * Custom view that, when constructed, reads a text and an icon from the MyTabItem styleable
 * attributes and keeps them in package-visible fields without drawing them.
 */
package com.fenvifen.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenvifen.im.R;

public class MyTabItem extends View {

    CharSequence mText;
    Drawable mIcon;

    public MyTabItem(Context context) {
        this(context, null);
    }

    public MyTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTabItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both shorter constructors delegate here, passing null attributes and style 0; the
        // TypedArray is recycled once both values are read.
        TypedArray types = getContext().obtainStyledAttributes(attrs, R.styleable.MyTabItem, defStyleAttr, 0);

        mText = types.getText(R.styleable.MyTabItem_android_text);
        mIcon = types.getDrawable(R.styleable.MyTabItem_android_icon);

        types.recycle();
    }

}
