package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the pull-to-refresh library's layout interface, which no registry serves: what a
 * refresh listener gets to end the refresh.
 */
public interface RefreshLayout {

    /** Ends the refreshing state now. */
    void finishRefresh();

    /** Ends the refreshing state after {@code delayMillis}. */
    void finishRefresh(int delayMillis);
}
