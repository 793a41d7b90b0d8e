// Stand-in for TagCloudView (com.moxun.tagcloudlib), written from this app's calls.
package com.moxun.tagcloudlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Places the tag views of a {@link TagsAdapter} on a sphere seen from the front: tags nearer
 * the viewer are larger, more opaque and drawn on top. The sphere does not turn.
 */
public class TagCloudView extends ViewGroup {

    /** Told when a tag is clicked, with the tag's adapter position. */
    public interface OnTagClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    private static final int DARK_COLOR = 0xFF666666;
    private static final int LIGHT_COLOR = 0xFFFFFFFF;

    private TagsAdapter mAdapter;
    private OnTagClickListener mListener;
    /** Unit-sphere x, y, z of each tag. */
    private float[][] mPoints = new float[0][];
    /** Child indexes from the back of the sphere to the front. */
    private Integer[] mOrder = new Integer[0];

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setAdapter(TagsAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setOnDataSetChangeListener(null);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataSetChangeListener(new TagsAdapter.OnDataSetChangeListener() {
                @Override
                public void onChange() {
                    rebuild();
                }
            });
        }
        rebuild();
    }

    public TagsAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    /** Makes one child per tag and spreads the tags evenly over the sphere. */
    private void rebuild() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        mPoints = new float[count][];
        double goldenAngle = Math.PI * (3 - Math.sqrt(5));
        for (int i = 0; i < count; i++) {
            double y = 1 - 2 * (i + 0.5) / count;
            double r = Math.sqrt(1 - y * y);
            double phi = i * goldenAngle;
            mPoints[i] = new float[]{(float) (Math.cos(phi) * r), (float) y, (float) (Math.sin(phi) * r)};

            final int position = i;
            View tag = mAdapter.getView(getContext(), i, this);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(TagCloudView.this, v, position);
                    }
                }
            });
            addView(tag);
        }
        mOrder = new Integer[count];
        for (int i = 0; i < count; i++) {
            mOrder[i] = i;
        }
        final float[][] points = mPoints;
        Arrays.sort(mOrder, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(points[a][2], points[b][2]);
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (300 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    /**
     * Tags stay where this pass puts them. The library's TagCloudView turns the sphere when it is
     * dragged, so its tags move.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = Math.min(getChildCount(), mPoints.length);
        int maxHalf = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            maxHalf = Math.max(maxHalf, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()) / 2);
        }
        int width = r - l - getPaddingLeft() - getPaddingRight();
        int height = b - t - getPaddingTop() - getPaddingBottom();
        float radius = Math.max(0, Math.min(width, height) / 2f - maxHalf);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            float[] p = mPoints[i];
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = Math.round(cx + p[0] * radius - w / 2f);
            int top = Math.round(cy + p[1] * radius - h / 2f);
            child.layout(left, top, left + w, top + h);

            float depth = (p[2] + 1) / 2;
            float scale = 0.6f + 0.4f * depth;
            child.setScaleX(scale);
            child.setScaleY(scale);
            mAdapter.onThemeColorChanged(child, blend(DARK_COLOR, LIGHT_COLOR, depth), 0.3f + 0.7f * depth);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return mOrder.length == childCount ? mOrder[drawingPosition] : drawingPosition;
    }

    private static int blend(int from, int to, float fraction) {
        int result = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >> shift) & 0xFF;
            int b = (to >> shift) & 0xFF;
            result |= (Math.round(a + (b - a) * fraction) & 0xFF) << shift;
        }
        return result;
    }
}
