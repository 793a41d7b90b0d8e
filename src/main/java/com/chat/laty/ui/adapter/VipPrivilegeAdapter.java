/*
 * Draws the fixed VIP privilege tiles in a layout the caller chooses, ignoring the content of each
 * string item.
 */
package com.chat.laty.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;

import java.util.List;

/**
 * 会员特权格子：图标和名称按位置取自本地固定列表，列表数据只决定格子个数
 */
public class VipPrivilegeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * ICONS and NAMES are parallel: entry i of one belongs with entry i of the other, so both must
     * keep the same length and order.
     */
    private static final int[] ICONS = {R.mipmap.vip_shkgw, R.mipmap.vip_ysfw, R.mipmap.vip_yxtj,
            R.mipmap.vip_hysfbs, R.mipmap.vip_mcbs, R.mipmap.vip_zslw, R.mipmap.vip_dzdrys};
    private static final String[] NAMES = {"谁看过我", "隐身访问", "优先推荐",
            "会员身份标识", "昵称变色", "vip专属礼物", "指定隐身"};

    public VipPrivilegeAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The modulo wraps past the seventh tile: position 9 gives 9 % 7 = 2 and repeats the third
        // entry, so a longer list never overruns the arrays.
        int index = helper.getLayoutPosition() % NAMES.length;
        helper.setImageResource(R.id.iv_vip_privilege_icon, ICONS[index]);
        helper.setText(R.id.tv_vip_privilege_name, NAMES[index]);
    }
}
