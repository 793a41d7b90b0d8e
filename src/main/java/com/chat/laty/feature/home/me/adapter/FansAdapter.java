/*
 * Binds AttentionData rows into item_fans: a circular avatar, the nickname, and a follow button
 * whose label depends on status. The button's id, attention_cancel, is the child view
 * AttentionActivity registers for clicks. That activity flips status after a follow request, so
 * rebinding the row swaps the label.
 */
package com.chat.laty.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.me.entity.AttentionData;
import com.chat.laty.helper.ImageLoadHelper;
import com.hjq.base.BaseAdapter;

/**
 * 粉丝：头像、昵称，右侧按钮按 status 显示“已关注”（1）或“回关”
 */
public class FansAdapter extends MyAdapter<AttentionData> {

    public FansAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private final ImageView mAvatar;
        private final TextView mName;
        private final TextView mFollow;

        private ViewHolder() {
            super(R.layout.item_fans);
            mAvatar = findViewById(R.id.iv_fans_avatar);
            mName = findViewById(R.id.tv_fans_name);
            mFollow = findViewById(R.id.attention_cancel);
        }

        @Override
        public void onBindView(int position) {
            AttentionData item = getItem(position);
            ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), item.getAvatar(), mAvatar);
            mName.setText(item.getNickname());
            // Any status other than 1, including the default 0, shows the follow-back label.
            mFollow.setText(item.getStatus() == 1 ? "已关注" : "回关");
        }
    }
}
