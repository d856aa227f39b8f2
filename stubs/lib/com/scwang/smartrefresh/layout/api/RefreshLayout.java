// Small stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only the members this project calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout that refreshes its content on pull.
 */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    boolean isRefreshing();

    /**
     * Ends the running refresh now.
     */
    RefreshLayout finishRefresh();

    /**
     * Ends the running refresh after delayed milliseconds.
     */
    RefreshLayout finishRefresh(int delayed);
}
