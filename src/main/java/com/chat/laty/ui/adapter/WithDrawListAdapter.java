/*
 * Shows each withdrawal tier as its score followed by the points label, with a single selected
 * tier tracked by layout position.
 */
package com.chat.laty.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.ui.bean.WithDrawListBean;

import java.util.List;

/**
 * 提现档位：积分数，单选，选中的一项加红框；-1 为不选
 */
public class WithDrawListAdapter extends BaseQuickAdapter<WithDrawListBean, BaseViewHolder> {

    private int mPosition = -1;

    public WithDrawListAdapter(List<WithDrawListBean> data) {
        super(R.layout.item_with_draw_list, data);
    }

    public void setmPosition(int position) {
        mPosition = position;
        // A full refresh is needed because both the previous and the new row change background. A
        // position past the end highlights nothing.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, WithDrawListBean item) {
        helper.setText(R.id.tv_with_draw_score, item.getScore() + "积分");
        helper.setBackgroundRes(R.id.tv_with_draw_score, helper.getLayoutPosition() == mPosition
                ? R.drawable.white_10_bg_red_bk_shape : R.drawable.white_10_bg_shape);
    }
}
