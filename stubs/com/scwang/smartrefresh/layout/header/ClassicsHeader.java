// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A header with a spinner, a state text and, when enabled, the time of the last refresh.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    private final ProgressBar mProgress;
    private final TextView mTitle;
    private final TextView mLastTime;
    private boolean mEnableLastTime = true;
    private Date mLastUpdate;
    private int mState = RefreshLayout.STATE_NONE;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = dp(20);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = dp(10);
        addView(mProgress, progressParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitle.setTextColor(0xFF666666);
        mTitle.setText("下拉可以刷新");
        texts.addView(mTitle);
        mLastTime = new TextView(context);
        mLastTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLastTime.setTextColor(0xFF999999);
        mLastTime.setVisibility(GONE);
        texts.addView(mLastTime);
        addView(texts);
    }

    /** Shows or hides the "last updated" line; returns this header. */
    public ClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        updateLastTime();
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, int state) {
        // The time is taken whenever a busy refresh goes back to none. The library header sets it
        // only on a successful finish and keeps it in shared preferences, so it survives a new
        // header. Here a new header shows no time until its first refresh ends.
        if (mState == RefreshLayout.STATE_BUSY && state == RefreshLayout.STATE_NONE) {
            mLastUpdate = new Date();
        }
        mState = state;
        mProgress.setVisibility(state == RefreshLayout.STATE_BUSY ? VISIBLE : GONE);
        switch (state) {
            case RefreshLayout.STATE_RELEASE:
                mTitle.setText("释放立即刷新");
                break;
            case RefreshLayout.STATE_BUSY:
                mTitle.setText("正在刷新...");
                break;
            default:
                mTitle.setText("下拉可以刷新");
                break;
        }
        updateLastTime();
    }

    private void updateLastTime() {
        if (mEnableLastTime && mLastUpdate != null) {
            String time = new SimpleDateFormat("M-d HH:mm", Locale.CHINA).format(mLastUpdate);
            mLastTime.setText("上次更新 " + time);
            mLastTime.setVisibility(VISIBLE);
        } else {
            mLastTime.setVisibility(GONE);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
