/*
 * Bottom menu. setList adds one tappable row per string, setListener stores the callback, and any
 * tap closes the menu first. A row reports its index and text through onSelected, and the cancel
 * button, the only view registered with the builder, reports onCancel. OnListener is generic, but
 * this Builder fixes it to String.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.laty.R;
import com.hjq.base.BaseDialog;

import java.util.List;

/**
 * 菜单对话框：列出几项文字，点中一项回调它的位置和文字
 */
public final class MenuDialog {

    public interface OnListener<T> {

        void onSelected(BaseDialog dialog, int position, T t);

        void onCancel(BaseDialog dialog);
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final LinearLayout mListLayout;
        private OnListener<String> mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_menu);
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mListLayout = findViewById(R.id.ll_menu_list);
            setOnClickListener(R.id.tv_menu_cancel);
        }

        public Builder setList(List<String> data) {
            for (int i = 0; i < data.size(); i++) {
                // The index is copied into a final local so each row's lambda keeps its own index
                // rather than the loop variable.
                final int position = i;
                TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_text, mListLayout, false);
                row.setText(data.get(i));
                row.setOnClickListener(v -> {
                    dismiss();
                    // The text is read from the caller's list at tap time. For example, tapping
                    // the second row of ["A","B"] gives position 1 and "B"; if the list changes
                    // after setList, the changed entry is reported.
                    mListener.onSelected(getDialog(), position, data.get(position));
                });
                mListLayout.addView(row);
            }
            return this;
        }

        public Builder setListener(OnListener<String> listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Only the cancel button reaches this method, since rows have their own listeners.
            dismiss();
            mListener.onCancel(getDialog());
        }
    }
}
