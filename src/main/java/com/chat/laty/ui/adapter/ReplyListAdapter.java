/*
 * Binds each quick-reply item to the item_reply_list row: the reply text is shown, and taps on the
 * delete icon are routed to the adapter's child-click listener instead of being handled here.
 */
package com.chat.laty.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.ui.bean.ReplyListBean;

import java.util.List;

/**
 * 快捷回复语：内容，点删除图标交给子控件点击监听
 */
public class ReplyListAdapter extends BaseQuickAdapter<ReplyListBean.DataDTO, BaseViewHolder> {

    public ReplyListAdapter(List<ReplyListBean.DataDTO> data) {
        super(R.layout.item_reply_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReplyListBean.DataDTO item) {
        helper.setText(R.id.tv_reply_content, item.getContent());
        helper.addOnClickListener(R.id.reply_delete_iv);
    }
}
