/*
 * Draws one gift cell per item with its icon, name and diamond price, and puts a border on the
 * item whose select field is 1. The adapter holds no selection of its own, so the highlight moves
 * only when select changes in the data and the adapter rebinds.
 */
package com.chat.laty.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.ui.bean.ChatGiftListBean;

import java.util.List;

/**
 * 礼物格子：图标、名称、价格，选中的礼物加框
 */
public class ChatGiftAdapter extends BaseQuickAdapter<ChatGiftListBean.DataBean, BaseViewHolder> {

    public ChatGiftAdapter(int layoutResId, List<ChatGiftListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChatGiftListBean.DataBean item) {
        if (item == null) return;
        ImageLoadHelper.glideShowImageWithUrl(mContext, item.getThumbimage(), (ImageView) holder.getView(R.id.iv_gift_icon));
        holder.setText(R.id.tv_gift_name, item.getName());
        holder.setText(R.id.tv_gift_price, item.getPrice() + "钻石");
        // Any select value other than 1 gets the transparent background, which clears a border
        // left on a recycled cell.
        holder.setBackgroundRes(R.id.ll_gift_item, item.getSelect() == 1 ? R.drawable.bg_gift_item_select : R.color.transparent);
    }
}
