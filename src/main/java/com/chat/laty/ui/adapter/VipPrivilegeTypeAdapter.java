/*
 * Lists VIP plans with their name and a price prefixed with ¥. It highlights at most one row, the
 * one whose layout position equals mLastPosition.
 */
package com.chat.laty.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.ui.bean.VipTypeBean;

import java.util.List;

/**
 * 会员套餐：名称和价格，单选，选中的一项加红框
 */
public class VipPrivilegeTypeAdapter extends BaseQuickAdapter<VipTypeBean, BaseViewHolder> {

    /**
     * -1 matches no row, so nothing is highlighted until setLastPosition is called.
     */
    private int mLastPosition = -1;

    public VipPrivilegeTypeAdapter(int layoutResId, List<VipTypeBean> data) {
        super(layoutResId, data);
    }

    public void setLastPosition(int position) {
        mLastPosition = position;
        // Rebinds every row, so the old selection loses its red border and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, VipTypeBean item) {
        helper.setText(R.id.tv_vip_type_name, item.getName());
        helper.setText(R.id.tv_vip_type_price, "¥" + item.getPrice());
        helper.setBackgroundRes(R.id.ll_vip_type, helper.getLayoutPosition() == mLastPosition
                ? R.drawable.white_10_bg_red_bk_shape : R.drawable.white_10_bg_shape);
    }
}
