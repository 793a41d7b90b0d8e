/*
 * Binds income records under a single title chosen from the type given at construction. Every row
 * shows that title, the amount with a plus sign, and the converted time.
 */
package com.chat.laty.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.http.request.InviteMoneyInfoApi;
import com.chat.laty.other.ConstantUtils;

/**
 * 成员收益记录：收益类型（all/voice/video）、金额、时间
 */
public class InviteMoneyAdapter extends BaseQuickAdapter<InviteMoneyInfoApi.Bean.ListDTO.DataDTO, BaseViewHolder> {

    private final String mTitle;

    public InviteMoneyAdapter(String type) {
        super(R.layout.item_invite_money);
        // For example, "voice" gives the voice title, "video" the video title, and anything else,
        // null included, the generic title. equals is called on the literal, so a null type
        // doesn't throw.
        mTitle = "voice".equals(type) ? "语音收益" : "video".equals(type) ? "视频收益" : "收益";
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteMoneyInfoApi.Bean.ListDTO.DataDTO item) {
        helper.setText(R.id.tv_invite_money_title, mTitle);
        // The next line multiplies by 1000L, so large second counts are converted in long
        // arithmetic.
        helper.setText(R.id.tv_invite_money_amount, "+" + item.getMoney());
        // createtime 为秒
        helper.setText(R.id.tv_invite_money_time, ConstantUtils.getDateToString(item.getCreatetime() * 1000L));
    }
}
