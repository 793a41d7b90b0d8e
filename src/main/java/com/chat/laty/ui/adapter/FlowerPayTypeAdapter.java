/*
 * A single-choice list of payment methods. The adapter remembers only mLastPosition, and each bind
 * compares a row's layout position with it to decide which row gets the red border.
 */
package com.chat.laty.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.ui.bean.VipPayTypeInfoBean;

import java.util.List;

/**
 * 开通会员弹窗里的支付方式：单选，选中的一项加红框
 */
public class FlowerPayTypeAdapter extends BaseQuickAdapter<VipPayTypeInfoBean, BaseViewHolder> {

    /**
     * -1 means nothing is selected, because no layout position equals it.
     */
    private int mLastPosition = -1;

    public FlowerPayTypeAdapter(int layoutResId, List<VipPayTypeInfoBean> data) {
        super(layoutResId, data);
    }

    public void setLastPosition(int position) {
        mLastPosition = position;
        // Rebinds every row, so the old choice loses its border and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, VipPayTypeInfoBean item) {
        helper.setText(R.id.tv_flower_pay_type_name, item.getName());
        helper.setBackgroundRes(R.id.tv_flower_pay_type_name, helper.getLayoutPosition() == mLastPosition
                ? R.drawable.white_10_bg_red_bk_shape : R.drawable.white_10_bg_shape);
    }
}
