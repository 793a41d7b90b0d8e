/*
 * Renders each searched user in a row whose layout the caller chooses. It loads the avatar as a
 * circle, shows the nickname and the numeric id, and registers the add button and the avatar for
 * child-click handling.
 */
package com.chat.laty.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.ui.bean.SearchAddUserBean;

import java.util.List;

/**
 * 搜索到的用户：头像、昵称、ID；点头像看主页、点“加好友”，都交给子控件点击监听
 */
public class SearchAddFriendAdapter extends BaseQuickAdapter<SearchAddUserBean.DataBean, BaseViewHolder> {

    public SearchAddFriendAdapter(int layoutResId, List<SearchAddUserBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchAddUserBean.DataBean item) {
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.friend_user_icon));
        helper.setText(R.id.tv_friend_user_name, item.getNickname());
        // The id shown is unique_id, not user_id, prefixed with a label and a full-width colon.
        helper.setText(R.id.tv_friend_user_id, "ID：" + item.getUnique_id());
        helper.addOnClickListener(R.id.add_friend, R.id.friend_user_icon);
    }
}
