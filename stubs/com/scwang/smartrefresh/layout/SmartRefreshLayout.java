// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one content view at full size. Pulling the content down past the header's height and
 * releasing starts a refresh; pulling it up past the footer's height starts a load more (only
 * when load more is enabled, which setting a load-more listener does). The header or footer
 * stays shown until {@link #finishRefresh()} or {@link #finishLoadMore()}.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private boolean mRefreshing;
    private boolean mLoading;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mDragStartY;
    /** 1 while dragging down, -1 while dragging up, 0 otherwise. */
    private int mDragDirection;
    /** Content offset in px: positive shows the header, negative the footer. */
    private int mSpinner;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        RefreshHeader header = sHeaderCreator != null
                ? sHeaderCreator.createRefreshHeader(context, this) : null;
        setHeader(header != null ? header : new ClassicsHeader(context));
        RefreshFooter footer = sFooterCreator != null
                ? sFooterCreator.createRefreshFooter(context, this) : null;
        setFooter(footer != null ? footer : new ClassicsFooter(context));
    }

    /** Sets how the header of every later SmartRefreshLayout is made. */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    /** Sets how the footer of every later SmartRefreshLayout is made. */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    private void setHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        View view = header.getView();
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, dp(60)));
        }
    }

    private void setFooter(RefreshFooter footer) {
        if (mFooter != null) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        View view = footer.getView();
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A header or footer declared in the layout file replaces the default one.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && child != mHeader.getView()) {
                setHeader((RefreshHeader) child);
            } else if (child instanceof RefreshFooter && child != mFooter.getView()) {
                setFooter((RefreshFooter) child);
            }
        }
    }

    private View findContent() {
        if (mContent != null && mContent.getParent() == this) {
            return mContent;
        }
        mContent = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader.getView() && child != mFooter.getView()) {
                mContent = child;
                break;
            }
        }
        return mContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        View content = findContent();
        int contentW = 0;
        int contentH = 0;
        if (content != null && content.getVisibility() != GONE) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            contentW = content.getMeasuredWidth();
            contentH = content.getMeasuredHeight();
        }
        int width = resolveSize(Math.max(contentW + padH, getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(contentH + padV, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerW = Math.max(0, width - padH);
        if (content != null && content.getVisibility() != GONE) {
            content.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - padV), MeasureSpec.EXACTLY));
        }
        measureEdge(mHeader.getView(), innerW);
        measureEdge(mFooter.getView(), innerW);
    }

    private void measureEdge(View view, int width) {
        LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        View content = findContent();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        View header = mHeader.getView();
        header.layout(left, top - header.getMeasuredHeight(), right, top);
        View footer = mFooter.getView();
        footer.layout(left, bottom, right, bottom + footer.getMeasuredHeight());
        moveSpinner(mSpinner);
    }

    /**
     * Only touch interception starts a pull here. The library's SmartRefreshLayout also takes part
     * in nested scrolling, which this stub does not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    startDragIfPulled(ev);
                }
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    startDragIfPulled(ev);
                }
                if (mDragDirection != 0) {
                    // The offset follows the finger at a fixed rate and has no limit. The library
                    // damps the pull and caps it at a multiple of the header's height.
                    float offset = (ev.getY() - mDragStartY) * DRAG_RATE;
                    offset = mDragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
                    moveSpinner((int) offset);
                    updatePullState();
                }
                return true;
            case MotionEvent.ACTION_UP:
                release();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                if (!mRefreshing && !mLoading) {
                    resetSpinner();
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts a drag once the finger moved vertically past the slop where the content can't scroll. */
    private void startDragIfPulled(MotionEvent ev) {
        if (mRefreshing || mLoading || findContent() == null) {
            return;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
            return;
        }
        if (dy > 0 && !canScroll(mContent, -1, mDownX, mDownY)) {
            mDragDirection = 1;
        } else if (dy < 0 && mEnableLoadMore && !canScroll(mContent, 1, mDownX, mDownY)) {
            mDragDirection = -1;
        }
        if (mDragDirection != 0) {
            mDragStartY = ev.getY();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /** True when the view, or a descendant under the point (in the parent's coordinates), can scroll. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            float localX = x - view.getLeft() - view.getTranslationX() + view.getScrollX();
            float localY = y - view.getTop() - view.getTranslationY() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (localX >= child.getLeft() && localX < child.getRight()
                        && localY >= child.getTop() && localY < child.getBottom()
                        && canScroll(child, direction, localX, localY)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updatePullState() {
        if (mDragDirection > 0) {
            mHeader.onStateChanged(this, mSpinner >= headerHeight()
                    ? STATE_RELEASE : STATE_PULLING);
        } else if (mDragDirection < 0) {
            mFooter.onStateChanged(this, -mSpinner >= footerHeight()
                    ? STATE_RELEASE : STATE_PULLING);
        }
    }

    private void release() {
        int direction = mDragDirection;
        mDragDirection = 0;
        if (direction > 0 && mSpinner >= headerHeight()) {
            startRefresh();
        } else if (direction < 0 && -mSpinner >= footerHeight()) {
            startLoadMore();
        } else if (!mRefreshing && !mLoading) {
            resetSpinner();
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        moveSpinner(headerHeight());
        mHeader.onStateChanged(this, STATE_BUSY);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadMore() {
        mLoading = true;
        moveSpinner(-footerHeight());
        mFooter.onStateChanged(this, STATE_BUSY);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
    }

    private void resetSpinner() {
        moveSpinner(0);
        mHeader.onStateChanged(this, STATE_NONE);
        mFooter.onStateChanged(this, STATE_NONE);
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        View content = findContent();
        if (content != null) {
            content.setTranslationY(spinner);
        }
        mHeader.getView().setTranslationY(spinner);
        mFooter.getView().setTranslationY(spinner);
    }

    private int headerHeight() {
        int height = mHeader.getView().getMeasuredHeight();
        return height > 0 ? height : dp(60);
    }

    private int footerHeight() {
        int height = mFooter.getView().getMeasuredHeight();
        return height > 0 ? height : dp(50);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Also enables load more, unless {@link #setEnableLoadMore(boolean)} was called. */
    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            if (!mLoading) {
                // The content jumps back at once. The library animates the header or footer
                // closing.
                moveSpinner(0);
            }
            mHeader.onStateChanged(this, STATE_NONE);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            if (!mRefreshing) {
                moveSpinner(0);
            }
            mFooter.onStateChanged(this, STATE_NONE);
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }
}
