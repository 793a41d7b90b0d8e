/*
 * Snap helper that hands every decision to PagerGridLayoutManager, so a release settles on a page
 * start and a fling moves one page. Any other layout manager gets a zero distance, no snap view
 * and no target position.
 */
package com.chat.laty.helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * 配合 PagerGridLayoutManager：松手后停在整页，快速滑动翻到前一页或后一页
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return new int[2];
        }
        // The distance runs from the current offset to the start of the target view's page, not to
        // the view itself.
        return ((PagerGridLayoutManager) layoutManager).getSnapOffset(layoutManager.getPosition(targetView));
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return null;
        }
        return ((PagerGridLayoutManager) layoutManager).findSnapView();
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        return ((PagerGridLayoutManager) layoutManager).findTargetPosition(velocityX, velocityY);
    }
}
