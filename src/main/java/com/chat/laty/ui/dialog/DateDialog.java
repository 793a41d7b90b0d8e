/*
 * Builds a year, month and day picker dialog. The year column runs from a hundred years back to
 * the current year. The day column's upper bound is recomputed whenever the year or month changes.
 * It starts on today, setDate can move it, and confirm reports the three picker values.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.aop.SingleClick;
import com.hjq.base.BaseDialog;

import java.util.Calendar;

/**
 * 日期选择对话框：年、月、日三列，月份从 1 开始
 */
public final class DateDialog {

    public interface OnListener {

        /**
         * 选择完日期后回调
         *
         * @param month 1 - 12
         */
        void onSelected(BaseDialog dialog, int year, int month, int day);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final TextView mConfirmView;
        private final TextView mCancelView;
        private final NumberPicker mYearView;
        private final NumberPicker mMonthView;
        private final NumberPicker mDayView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_date);
            mTitleView = findViewById(R.id.tv_date_title);
            mConfirmView = findViewById(R.id.tv_date_confirm);
            mCancelView = findViewById(R.id.tv_date_cancel);
            mYearView = findViewById(R.id.np_date_year);
            mMonthView = findViewById(R.id.np_date_month);
            mDayView = findViewById(R.id.np_date_day);
            setOnClickListener(R.id.tv_date_confirm, R.id.tv_date_cancel);

            Calendar calendar = Calendar.getInstance();
            // Future years and years more than a century back cannot be picked.
            mYearView.setMinValue(calendar.get(Calendar.YEAR) - 100);
            mYearView.setMaxValue(calendar.get(Calendar.YEAR));
            mMonthView.setMinValue(1);
            mMonthView.setMaxValue(12);
            // The day maximum is left to refreshDays, which setDate below calls.
            mDayView.setMinValue(1);
            // Only year and month are watched because only they change a month's length; with
            // month 2, moving from 2024 to 2023 lowers the day maximum from 29 to 28.
            NumberPicker.OnValueChangeListener refreshDays = (picker, oldVal, newVal) -> refreshDays();
            mYearView.setOnValueChangedListener(refreshDays);
            mMonthView.setOnValueChangedListener(refreshDays);
            setDate(calendar.getTimeInMillis());
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            return this;
        }

        /**
         * 默认选中的日期（毫秒）
         */
        public Builder setDate(long millis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            mYearView.setValue(calendar.get(Calendar.YEAR));
            // Calendar months are 0-based, so one is added to fit the 1 to 12 picker.
            mMonthView.setValue(calendar.get(Calendar.MONTH) + 1);
            // The day range is fixed before the day is set, so a day such as 31 is not checked
            // against the previous month's range.
            refreshDays();
            mDayView.setValue(calendar.get(Calendar.DAY_OF_MONTH));
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 按所选年月限定天数
         */
        private void refreshDays() {
            Calendar calendar = Calendar.getInstance();
            // clear() drops the current time fields, so only the year, the month and day 1 count.
            calendar.clear();
            // The picker's month is 1-based, hence the minus one; day 1 exists in every month, so
            // getActualMaximum gives the month's length.
            calendar.set(mYearView.getValue(), mMonthView.getValue() - 1, 1);
            mDayView.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Dismisses even when no listener is set, then tells confirm from cancel by comparing
            // the clicked view.
            dismiss();
            if (mListener == null) {
                return;
            }
            if (view == mConfirmView) {
                // The month is passed 1-based as the picker shows it, so March arrives as 3.
                mListener.onSelected(getDialog(), mYearView.getValue(), mMonthView.getValue(), mDayView.getValue());
            } else if (view == mCancelView) {
                mListener.onCancel(getDialog());
            }
        }
    }
}
