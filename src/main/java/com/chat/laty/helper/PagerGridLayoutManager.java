/*
 * Lays out RecyclerView items in pages of rows by columns, row-major inside each page. Each page
 * is exactly one usable width wide and pages sit side by side. All placement comes from one pixel
 * offset, mOffsetX. Scrolling changes the offset, fill re-adds only the children whose rectangle
 * meets the viewport, and page count and current page are reported to the PageListener only when
 * they change. PagerGridSnapHelper uses getSnapOffset, findSnapView and findTargetPosition to
 * settle on page starts.
 */
package com.chat.laty.helper;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页网格布局：每页 rows 行 columns 列，页与页横向排开；配合 PagerGridSnapHelper 整页滑动
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    private final int mRows;
    private final int mColumns;
    private final int mOnePageSize;

    /** 当前滚动的距离 */
    private int mOffsetX;

    private int mItemWidth;
    private int mItemHeight;

    /**
     * Both start at -1 so the first layout always reports page count and index, even when both are
     * 0.
     */
    private int mPageCount = -1;
    private int mPageIndex = -1;

    private PageListener mPageListener;

    /**
     * @param orientation 1：横向翻页，唯一的排法
     */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mRows = rows;
        mColumns = columns;
        mOnePageSize = rows * columns;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mOffsetX = 0;
            setPageCount(0);
            setPageIndex(0);
            return;
        }
        // Integer division drops leftover pixels: a usable width of 1000 with 3 columns gives
        // 333-pixel cells and 1 unused pixel per page.
        mItemWidth = getUsableWidth() / mColumns;
        mItemHeight = getUsableHeight() / mRows;
        // Clamped so that a shrinking item count, such as three pages dropping to one, doesn't
        // leave the offset past the last page.
        mOffsetX = Math.min(mOffsetX, getMaxOffsetX());
        fill(recycler);
        setPageCount(getTotalPageCount());
        setPageIndex(getCurrentPage());
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the clamped change is consumed. At offset 900 with a maximum of 1000, dx 300 moves
        // to 1000 and reports 100, which tells RecyclerView the edge was reached.
        int newOffset = Math.max(0, Math.min(mOffsetX + dx, getMaxOffsetX()));
        int consumed = newOffset - mOffsetX;
        mOffsetX = newOffset;
        fill(recycler);
        setPageIndex(getCurrentPage());
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps to the start of the position's page. With 8 items per page, position 13 is on page
        // 1, so the offset becomes one usable width. requestLayout then fills at that offset.
        mOffsetX = position / mOnePageSize * getUsableWidth();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int[] offset = getSnapOffset(targetPosition);
        return new PointF(Integer.signum(offset[0]), Integer.signum(offset[1]));
    }

    /**
     * 滚到 position 所在页的页首还需要的距离 {x, y}
     */
    int[] getSnapOffset(int position) {
        // A negative value means scroll left. With page width 1000, offset 1300 and a target on
        // page 1, the result is 1000 - 1300 = -300.
        return new int[]{position / mOnePageSize * getUsableWidth() - mOffsetX, 0};
    }

    /**
     * 离当前位置最近的一页的页首条目
     */
    View findSnapView() {
        // The current page rounds to the nearest page. Its first item is returned only if that
        // view is attached; otherwise the method returns null and no snap view is offered.
        int firstPosition = getCurrentPage() * mOnePageSize;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && getPosition(child) == firstPosition) {
                return child;
            }
        }
        return null;
    }

    /**
     * 按滑动方向找目标页的页首位置
     */
    int findTargetPosition(int velocityX, int velocityY) {
        int pageSize = getUsableWidth();
        if (velocityX == 0 || pageSize <= 0) {
            return RecyclerView.NO_POSITION;
        }
        // Integer division floors to the page whose start is at or left of the viewport, and a
        // forward fling moves one page further. At offset 1300 with width 1000, a forward fling
        // targets page 2 and a backward fling page 1. The result is then clamped to an existing
        // page.
        int page = mOffsetX / pageSize;
        if (velocityX > 0) {
            page++;
        }
        page = Math.max(0, Math.min(page, getTotalPageCount() - 1));
        return page * mOnePageSize;
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int width = getUsableWidth();
        int height = getUsableHeight();
        Rect visible = new Rect(mOffsetX, 0, mOffsetX + width, height);
        // The viewport begins inside page mOffsetX / width and reaches at most into the next page,
        // so only those two pages' positions are tested.
        int firstPage = width > 0 ? mOffsetX / width : 0;
        int start = firstPage * mOnePageSize;
        // 最多同时看到两页
        int end = Math.min(getItemCount(), start + mOnePageSize * 2);
        Rect itemRect = new Rect();
        Rect insets = new Rect();
        for (int position = start; position < end; position++) {
            getItemRect(position, itemRect);
            if (!Rect.intersects(visible, itemRect)) {
                continue;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            calculateItemDecorationsForChild(child, insets);
            child.measure(
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, mItemWidth - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, mItemHeight - insets.top - insets.bottom), View.MeasureSpec.EXACTLY));
            // Content coordinates are shifted by the offset and padding into view coordinates.
            // layoutDecorated places the view inside the decoration insets that the measure step
            // subtracted.
            int left = itemRect.left - mOffsetX + getPaddingLeft();
            int top = itemRect.top + getPaddingTop();
            layoutDecorated(child, left, top, left + mItemWidth, top + mItemHeight);
        }
        // Views detached at the start but not re-added are still in scrap. The list is copied
        // because recycleView removes entries from it while the loop runs.
        List<RecyclerView.ViewHolder> scrapList = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrapList) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void getItemRect(int position, Rect outRect) {
        int page = position / mOnePageSize;
        // Row-major order: with 2 rows and 4 columns, position 13 is page 1, index 5, row 1,
        // column 1. Its left edge is one page width plus one cell width, and its top is one cell
        // height.
        int index = position % mOnePageSize;
        int row = index / mColumns;
        int column = index % mColumns;
        int left = page * getUsableWidth() + column * mItemWidth;
        int top = row * mItemHeight;
        outRect.set(left, top, left + mItemWidth, top + mItemHeight);
    }

    private int getUsableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getUsableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getTotalPageCount() {
        return (getItemCount() + mOnePageSize - 1) / mOnePageSize;
    }

    private int getMaxOffsetX() {
        return Math.max(0, (getTotalPageCount() - 1) * getUsableWidth());
    }

    private int getCurrentPage() {
        int pageSize = getUsableWidth();
        if (pageSize <= 0) {
            return 0;
        }
        // Adding half a page rounds to the nearest page: with width 1000, offset 1499 is page 1
        // and 1500 is page 2.
        return (mOffsetX + pageSize / 2) / pageSize;
    }

    private void setPageCount(int pageCount) {
        if (pageCount == mPageCount) {
            return;
        }
        mPageCount = pageCount;
        if (mPageListener != null) {
            mPageListener.onPageSizeChanged(pageCount);
        }
    }

    private void setPageIndex(int pageIndex) {
        if (pageIndex == mPageIndex) {
            return;
        }
        mPageIndex = pageIndex;
        if (mPageListener != null) {
            mPageListener.onPageSelect(pageIndex);
        }
    }

    public interface PageListener {

        /**
         * 页数变化
         */
        void onPageSizeChanged(int pageSize);

        /**
         * 翻到了某一页
         */
        void onPageSelect(int pageIndex);
    }
}
