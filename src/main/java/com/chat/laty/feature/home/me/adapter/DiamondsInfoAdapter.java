/*
 * Binds each points-history DataBean into the row layout given to the constructor: memo as is,
 * score with a points suffix, and the formatted creation time.
 */
package com.chat.laty.feature.home.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.feature.home.me.entity.DiamondsInfoBean;
import com.chat.laty.other.ConstantUtils;

import java.util.List;

/**
 * 积分明细：说明、积分变动、时间
 */
public class DiamondsInfoAdapter extends BaseQuickAdapter<DiamondsInfoBean.DataBean, BaseViewHolder> {

    public DiamondsInfoAdapter(int layoutResId, List<DiamondsInfoBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiamondsInfoBean.DataBean item) {
        helper.setText(R.id.tv_convert_detail_memo, item.getMemo());
        // score is a String and is shown exactly as received with the unit appended; for example
        // "10" becomes "10积分".
        helper.setText(R.id.tv_convert_detail_score, item.getScore() + "积分");
        // createtime 为秒
        helper.setText(R.id.tv_convert_detail_time, ConstantUtils.getDateToString(item.getCreatetime() * 1000L));
    }
}
