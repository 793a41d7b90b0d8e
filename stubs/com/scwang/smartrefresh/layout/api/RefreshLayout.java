// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A layout that shows a header when pulled down (refresh) and a footer when pulled up
 * (load more). The STATE_ constants are passed to the header and footer.
 */
public interface RefreshLayout {

    /** Idle: header and footer hidden. */
    int STATE_NONE = 0;
    /** Being pulled, not yet far enough to trigger. */
    int STATE_PULLING = 1;
    /** Pulled far enough: releasing now triggers. */
    int STATE_RELEASE = 2;
    /** Refreshing (header) or loading (footer) until finished. */
    int STATE_BUSY = 3;

    /** The layout view itself. */
    ViewGroup getLayout();

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Turns pull-up load more on or off. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Ends a running refresh and hides the header. */
    RefreshLayout finishRefresh();

    /** Ends a running load more and hides the footer. */
    RefreshLayout finishLoadMore();

    boolean isRefreshing();

    boolean isLoading();
}
