// Stand-in for the TitleBar library (com.hjq.bar), written from this app's calls.
package com.hjq.bar;

import android.view.View;

/**
 * Receives clicks on the left, title and right views of a {@link TitleBar}.
 */
public interface OnTitleBarListener {

    default void onLeftClick(View view) {
    }

    default void onTitleClick(View view) {
    }

    default void onRightClick(View view) {
    }
}
