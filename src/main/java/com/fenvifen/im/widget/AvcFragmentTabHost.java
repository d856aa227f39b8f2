package com.fenvifen.im.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * The main screen's bottom tab host: a FragmentTabHost whose tabs each show a fragment in the
 * content container given to setup.
 */
public class AvcFragmentTabHost extends FragmentTabHost {

    public AvcFragmentTabHost(Context context) {
        super(context);
    }

    public AvcFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
