/*
 * A FrameLayout with only the constructor used when inflating from XML and no behaviour of its
 * own.
 */
package com.chat.laty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 九宫格图片布局
 */
public class SudokuImageLayout extends FrameLayout {

    public SudokuImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
