/*
 * Binds each blocked user's avatar and nickname. It registers the delete control as a child click
 * target, so removal is handled by whoever sets the adapter's item-child click listener.
 */
package com.chat.laty.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.ui.bean.BlackUserBean;

import java.util.List;

/**
 * 黑名单：头像、昵称，点“移除”交给子控件点击监听
 */
public class BlackListAdapter extends BaseQuickAdapter<BlackUserBean.DataBean, BaseViewHolder> {

    public BlackListAdapter(int layoutResId, List<BlackUserBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlackUserBean.DataBean item) {
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.iv_black_user_avatar));
        helper.setText(R.id.tv_black_user_name, item.getNickname());
        // Registering on every bind covers recycled rows too.
        helper.addOnClickListener(R.id.black_user_delete);
    }
}
