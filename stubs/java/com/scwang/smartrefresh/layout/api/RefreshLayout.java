package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the pull-to-refresh library's layout interface, which no registry serves: the type
 * a refresh listener is handed. The app's listener calls nothing on it, so it declares nothing.
 */
public interface RefreshLayout {
}
