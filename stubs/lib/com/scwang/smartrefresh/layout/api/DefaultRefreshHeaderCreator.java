// Small stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only the members this project calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Makes the header of every SmartRefreshLayout that has none of its own.
 */
public interface DefaultRefreshHeaderCreator {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
