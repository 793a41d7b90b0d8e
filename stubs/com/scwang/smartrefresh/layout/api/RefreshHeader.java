// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The view shown above the content while pulling down and refreshing.
 */
public interface RefreshHeader {

    /** The header view. */
    View getView();

    /** Called with one of the {@link RefreshLayout} STATE_ constants when the state changes. */
    void onStateChanged(RefreshLayout layout, int state);
}
