// Small stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only the members this project calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The view below the content for loading more; this stand-in has no load more, so it stays hidden.
 */
public interface RefreshFooter {

    View getView();

    SpinnerStyle getSpinnerStyle();
}
