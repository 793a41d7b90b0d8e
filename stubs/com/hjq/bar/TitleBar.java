// Stand-in for the TitleBar library (com.hjq.bar), written from this app's calls.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hjq.bar.style.TitleBarLightStyle;

/**
 * A title bar with a left (back) view, a centred title and a right view. The look comes from the
 * style set with {@link #initStyle(ITitleBarStyle)}; the XML attribute android:text gives the title
 * and app:rightTitle the right view's text.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static ITitleBarStyle sStyle;

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    /** Sets the style of the title bars created from now on. */
    public static void initStyle(ITitleBarStyle style) {
        sStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ITitleBarStyle style = sStyle != null ? sStyle : new TitleBarLightStyle(context);
        int padding = dp(12);
        setMinimumHeight(dp(48));

        mLeftView = newTextView(context, Gravity.START | Gravity.CENTER_VERTICAL, 15, style.getTextColor());
        mLeftView.setPadding(padding, 0, padding, 0);
        mLeftView.setCompoundDrawablePadding(dp(4));
        Drawable backIcon = style.getBackIcon();
        if (backIcon != null) {
            mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(backIcon, null, null, null);
        }

        mTitleView = newTextView(context, Gravity.CENTER, 17, style.getTitleColor());
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);

        mRightView = newTextView(context, Gravity.END | Gravity.CENTER_VERTICAL, 15, style.getTextColor());
        mRightView.setPadding(padding, 0, padding, 0);

        // Only the title and the right text come from XML here; the library's TitleBar also reads
        // attributes such as leftTitle, leftIcon and rightIcon.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mTitleView.setText(array.getText(0));
        array.recycle();
        array = context.obtainStyledAttributes(attrs, com.chat.laty.R.styleable.TitleBar);
        mRightView.setText(array.getText(com.chat.laty.R.styleable.TitleBar_rightTitle));
        array.recycle();

        if (getBackground() == null) {
            setBackground(style.getBackground());
        }
        // No bottom divider line is added, unlike the library's title bar, which draws one.
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        mLeftView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    private TextView newTextView(Context context, int gravity, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setGravity(gravity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View view) {
        if (mListener == null) {
            return;
        }
        if (view == mLeftView) {
            mListener.onLeftClick(view);
        } else if (view == mTitleView) {
            mListener.onTitleClick(view);
        } else if (view == mRightView) {
            mListener.onRightClick(view);
        }
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setLeftTitle(CharSequence title) {
        mLeftView.setText(title);
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }
}
