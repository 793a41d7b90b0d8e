/*
 * Fills one grid cell per calendar entry, in list order.
 */
package com.chat.laty.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.helper.CalendarDateBean;

import java.util.List;

/**
 * 签到日历格子：日期（月初前的占位格 "-1" 留空），已签到的日子加红框
 */
public class SignCalenderAdapter extends BaseQuickAdapter<CalendarDateBean, BaseViewHolder> {

    public SignCalenderAdapter(List<CalendarDateBean> data) {
        super(R.layout.item_sign_calender, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CalendarDateBean item) {
        // A day of "-1" is padding before the month's first day, so the cell stays blank but still
        // takes a grid slot.
        helper.setText(R.id.tv_sign_calender_day, "-1".equals(item.getDay()) ? "" : item.getDay());
        // Both branches set a background, so a recycled cell never keeps the red border of a
        // signed day.
        helper.setBackgroundRes(R.id.tv_sign_calender_day, item.isSign() ? R.drawable.white_10_bg_red_bk_shape : R.color.transparent);
    }
}
