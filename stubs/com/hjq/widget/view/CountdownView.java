// Stand-in for the app template's widget module (com.hjq.widget), written from this app's calls.
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A "send code" button: {@link #start()} disables it and shows the seconds left, then brings
 * back the original text.
 */
public class CountdownView extends AppCompatTextView {

    /**
     * The total is fixed here. The template's CountdownView lets callers change it with
     * setTotalTime.
     */
    private static final int TOTAL_SECONDS = 60;

    private CharSequence mOriginalText;
    private int mSecondsLeft;
    private boolean mRunning;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts (or restarts) the 60 second countdown. */
    public void start() {
        if (!mRunning) {
            mOriginalText = getText();
            mRunning = true;
        }
        removeCallbacks(mTick);
        mSecondsLeft = TOTAL_SECONDS;
        setEnabled(false);
        tick();
    }

    /** Ends the countdown now and brings back the original text. */
    public void stop() {
        removeCallbacks(mTick);
        if (mRunning) {
            mRunning = false;
            setText(mOriginalText);
            setEnabled(true);
        }
    }

    private void tick() {
        if (mSecondsLeft <= 0) {
            stop();
            return;
        }
        setText(mSecondsLeft + " 秒");
        mSecondsLeft--;
        postDelayed(mTick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
