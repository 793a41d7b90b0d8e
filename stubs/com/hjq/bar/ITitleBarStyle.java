// Stand-in for the TitleBar library (com.hjq.bar), written from this app's calls.
package com.hjq.bar;

import android.graphics.drawable.Drawable;

/**
 * Look shared by all title bars, set with {@link TitleBar#initStyle(ITitleBarStyle)}.
 */
public interface ITitleBarStyle {

    Drawable getBackground();

    /** Icon of the left (back) view; null for none. */
    Drawable getBackIcon();

    int getTitleColor();

    /** Text colour of the left and right views. */
    int getTextColor();
}
