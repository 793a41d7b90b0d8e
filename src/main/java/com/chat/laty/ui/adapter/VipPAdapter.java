/*
 * Shows privilege icons in which each data element is itself a drawable resource id, set directly
 * on the row's image view.
 */
package com.chat.laty.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;

import java.util.List;

/**
 * 会员特权图标：每项是一个图片资源 id
 */
public class VipPAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public VipPAdapter(List<Integer> data) {
        super(R.layout.item_vip_p, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_vip_p_icon, item);
    }
}
