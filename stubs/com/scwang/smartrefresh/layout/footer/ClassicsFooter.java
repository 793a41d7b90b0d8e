// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * A footer with a spinner and a state text.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final ProgressBar mProgress;
    private final TextView mTitle;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(10);
        addView(mProgress, progressParams);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setTextColor(0xFF666666);
        mTitle.setText("上拉加载更多");
        addView(mTitle);
    }

    /** Sets the spinner's width and height in dp; returns this footer. */
    public ClassicsFooter setDrawableSize(float dp) {
        LayoutParams params = (LayoutParams) mProgress.getLayoutParams();
        params.width = dp(dp);
        params.height = dp(dp);
        mProgress.setLayoutParams(params);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, int state) {
        // A spinner is the only graphic, shown in STATE_BUSY; the library footer also has an arrow
        // while pulling, and texts for a finished load and for no more data, which this stub
        // lacks.
        mProgress.setVisibility(state == RefreshLayout.STATE_BUSY ? VISIBLE : GONE);
        switch (state) {
            case RefreshLayout.STATE_RELEASE:
                mTitle.setText("释放立即加载");
                break;
            case RefreshLayout.STATE_BUSY:
                mTitle.setText("正在加载...");
                break;
            default:
                mTitle.setText("上拉加载更多");
                break;
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
