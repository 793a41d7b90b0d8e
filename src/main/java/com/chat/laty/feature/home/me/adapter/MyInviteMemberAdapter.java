/*
 * Shows the members invited by the current user, one item_my_invite_member row per
 * MyIninviteMemberData. Each row shows a circular avatar, the nickname, the public ID and the
 * invite time. Views are found once per holder, so binding only sets text and images.
 */
package com.chat.laty.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.me.entity.MyIninviteMemberData;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.other.ConstantUtils;
import com.hjq.base.BaseAdapter;

/**
 * 我邀请的成员：头像、昵称、ID、邀请时间
 */
public class MyInviteMemberAdapter extends MyAdapter<MyIninviteMemberData> {

    public MyInviteMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private final ImageView mAvatar;
        private final TextView mName;
        private final TextView mId;
        private final TextView mTime;

        private ViewHolder() {
            super(R.layout.item_my_invite_member);
            mAvatar = findViewById(R.id.iv_invite_member_avatar);
            mName = findViewById(R.id.tv_invite_member_name);
            mId = findViewById(R.id.tv_invite_member_id);
            mTime = findViewById(R.id.tv_invite_member_time);
        }

        @Override
        public void onBindView(int position) {
            MyIninviteMemberData item = getItem(position);
            // Uses the same circle-cropped ImageLoadHelper call as the avatars in FansAdapter and
            // VisitorAdapter, so avatars look alike across these lists.
            ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), item.getAvatar(), mAvatar);
            mName.setText(item.getNickname());
            // Shows unique_id after the ID label; for example, unique_id 123456 reads "ID：123456".
            mId.setText("ID：" + item.getUnique_id());
            // createtime 为秒
            mTime.setText(ConstantUtils.getDateToString(item.getCreatetime() * 1000L));
        }
    }
}
