/*
 * Lets a page that supplies a HintLayout switch between its content and a hint state showing an
 * icon, a text and an optional retry action. showEmpty calls showLayout with the built-in empty
 * icon and no-data text, and showComplete hides whatever hint is up.
 */
package com.chat.laty.action;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.chat.laty.R;
import com.chat.laty.widget.HintLayout;

/**
 * 状态意图：通过 HintLayout 显示空数据等提示
 */
public interface StatusAction {

    /**
     * 获取状态布局
     */
    HintLayout getHintLayout();

    /**
     * 显示内容，隐藏提示
     */
    default void showComplete() {
        HintLayout layout = getHintLayout();
        // A null layout, or one already hidden, is left alone, so this can be called after every
        // load.
        if (layout != null && layout.isShow()) {
            layout.hide();
        }
    }

    /**
     * 显示空数据提示
     */
    default void showEmpty() {
        showLayout(R.drawable.hint_empty_ic, R.string.hint_layout_no_data, null);
    }

    /**
     * 显示自定义提示
     */
    default void showLayout(@DrawableRes int drawableId, @StringRes int stringId, View.OnClickListener listener) {
        HintLayout layout = getHintLayout();
        layout.show();
        layout.setIcon(drawableId);
        layout.setHint(layout.getResources().getString(stringId));
        layout.setOnRetryListener(listener);
    }
}
