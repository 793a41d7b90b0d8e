/*
 * Binds recharge records: the diamond count inside a recharge label, the amount after a yuan sign,
 * and the converted creation time.
 */
package com.chat.laty.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.other.ConstantUtils;
import com.chat.laty.ui.bean.RechargeInfoBean;

import java.util.List;

/**
 * 充值记录：钻石数、金额、日期
 */
public class RechargeInfoAdapter extends BaseQuickAdapter<RechargeInfoBean.DataBean, BaseViewHolder> {

    public RechargeInfoAdapter(int layoutResId, List<RechargeInfoBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeInfoBean.DataBean item) {
        helper.setText(R.id.tv_recharge_info_diamonds, "充值" + item.getDiamonds() + "钻石");
        // The next line multiplies by 1000L, so second counts are turned into milliseconds in long
        // arithmetic and can't overflow int.
        helper.setText(R.id.tv_recharge_info_money, "¥" + item.getMoney());
        // createtime 为秒
        helper.setText(R.id.tv_recharge_info_time, ConstantUtils.getDateToString(item.getCreatetime() * 1000L));
    }
}
