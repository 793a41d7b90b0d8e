/*
 * Builds a dialog in which the user picks one string from a list with a NumberPicker, used for
 * values such as height or weight. The picker's numeric range 0..size-1 indexes the list, and
 * setDisplayedValues shows the strings in place of the numbers. setData and setListener must both
 * be called before a button can be tapped, because onClick reads mData and mListener directly.
 * Confirm passes the chosen string to onSelected; any other button calls onCancel.
 */
package com.chat.laty.feature.home.me.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chat.laty.R;
import com.hjq.base.BaseDialog;

import java.util.List;

/**
 * 单列选择对话框：身高、体重、职业等，从给定的文字里滚动选一项
 */
public final class HeightWeightDataDialog {

    public interface OnListener {

        void onSelected(BaseDialog dialog, String item);

        /**
         * The default does nothing, so callers only implement onSelected when cancelling needs no
         * handling.
         */
        default void onCancel(BaseDialog dialog) {}
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final NumberPicker mPicker;
        private List<String> mData;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_height_weight_data);
            mTitleView = findViewById(R.id.tv_height_weight_title);
            mPicker = findViewById(R.id.np_height_weight_data);
            setOnClickListener(R.id.tv_height_weight_confirm, R.id.tv_height_weight_cancel);
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        /**
         * @param selectIndex 默认选中的位置
         */
        public Builder setData(List<String> data, int selectIndex) {
            mData = data;
            // The displayed array and the range 0..size-1 match one to one; with 3 entries the
            // picker holds the values 0, 1 and 2.
            mPicker.setDisplayedValues(data.toArray(new String[0]));
            mPicker.setMinValue(0);
            mPicker.setMaxValue(data.size() - 1);
            // selectIndex is a position in data, not a value such as a height.
            mPicker.setValue(selectIndex);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // The dialog is dismissed before the listener runs, so either button always closes it.
            dismiss();
            if (view.getId() == R.id.tv_height_weight_confirm) {
                // getValue is the index into mData, so picker value 1 hands the listener the
                // second string shown.
                mListener.onSelected(getDialog(), mData.get(mPicker.getValue()));
            } else {
                mListener.onCancel(getDialog());
            }
        }
    }
}
