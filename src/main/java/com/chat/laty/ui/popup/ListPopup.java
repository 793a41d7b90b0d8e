/*
 * Builds a popup with one text row per string. Tapping a row reports the popup, the row's position
 * and its text to the listener, then closes the popup. The listener is read at tap time, so
 * setListener may come before or after setList.
 */
package com.chat.laty.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.laty.R;
import com.hjq.base.BasePopupWindow;

/**
 *    desc   : 列表选择弹窗
 */
public final class ListPopup {

    public interface OnListener<T> {

        /**
         * 选择了某一项
         */
        void onSelected(BasePopupWindow popupWindow, int position, T t);
    }

    public static final class Builder extends BasePopupWindow.Builder<Builder> {

        private final LinearLayout mListLayout;
        private OnListener<String> mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.popup_list);
            mListLayout = findViewById(R.id.ll_popup_list);
        }

        /**
         * 设置列表项，每一项一行
         */
        public Builder setList(String... data) {
            // Calling setList again replaces the rows instead of appending to them.
            mListLayout.removeAllViews();
            for (int i = 0; i < data.length; i++) {
                // Copied into finals per row so each click handler keeps its own position and
                // text; for data a, b, tapping b reports position 1 and text b.
                final int position = i;
                final String text = data[i];
                TextView itemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_text, mListLayout, false);
                itemView.setText(text);
                itemView.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onSelected(getPopupWindow(), position, text);
                    }
                    // The popup closes after the listener runs, and also when no listener is set.
                    dismiss();
                });
                mListLayout.addView(itemView);
            }
            return this;
        }

        public Builder setListener(OnListener<String> listener) {
            mListener = listener;
            return this;
        }
    }
}
