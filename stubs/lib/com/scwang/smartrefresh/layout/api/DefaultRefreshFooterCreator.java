// Small stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only the members this project calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Makes the footer of every SmartRefreshLayout that has none of its own.
 */
public interface DefaultRefreshFooterCreator {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
