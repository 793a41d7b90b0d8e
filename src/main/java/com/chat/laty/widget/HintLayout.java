/*
 * Lays a hint panel with an icon and a text over the frame's other children. The panel is inflated
 * and added on the first show, and its icon and text views are found then, so setIcon, setHint and
 * setOnRetryListener need a prior show. hide only makes the panel invisible, so a later show
 * reuses the same panel. Each show brings it to the front again, in case children were added after
 * it.
 */
package com.chat.laty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.chat.laty.R;

/**
 * 状态布局：在内容之上盖一层提示（图片加文字），例如列表没有数据时
 */
public final class HintLayout extends FrameLayout {

    /** 提示布局，第一次显示时创建 */
    private View mHintView;
    private ImageView mIconView;
    private TextView mTextView;

    public HintLayout(Context context) {
        this(context, null);
    }

    public HintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示提示
     */
    public void show() {
        if (mHintView == null) {
            // Inflated against this frame for its layout params, but attached by the addView
            // below.
            mHintView = LayoutInflater.from(getContext()).inflate(R.layout.widget_hint_layout, this, false);
            mIconView = mHintView.findViewById(R.id.iv_hint_icon);
            mTextView = mHintView.findViewById(R.id.tv_hint_text);
            addView(mHintView);
        }
        // 盖在所有内容之上
        mHintView.bringToFront();
        mHintView.setVisibility(VISIBLE);
    }

    /**
     * 隐藏提示
     */
    public void hide() {
        if (mHintView != null) {
            // Before the first show there is no panel, so hide does nothing and isShow stays
            // false.
            mHintView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 提示是否在显示中
     */
    public boolean isShow() {
        return mHintView != null && mHintView.getVisibility() == VISIBLE;
    }

    /**
     * 设置提示图片，须先 show
     */
    public void setIcon(@DrawableRes int id) {
        mIconView.setImageResource(id);
    }

    /**
     * 设置提示文字，须先 show
     */
    public void setHint(CharSequence text) {
        mTextView.setText(text);
    }

    /**
     * 点击提示时重试；为空时提示不接收点击，点击落到下面的内容上
     */
    public void setOnRetryListener(OnClickListener listener) {
        mHintView.setOnClickListener(listener);
        mHintView.setClickable(listener != null);
    }
}
