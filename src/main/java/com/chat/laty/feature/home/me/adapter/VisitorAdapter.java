/*
 * Lists recent visitors from VisitorData, showing a circular avatar, the nickname and the visit
 * time in item_visitor rows. Each holder looks up its three views once, so onBindView only fills
 * them.
 */
package com.chat.laty.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.me.entity.VisitorData;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.other.ConstantUtils;
import com.hjq.base.BaseAdapter;

/**
 * 访客：头像、昵称、来访时间
 */
public class VisitorAdapter extends MyAdapter<VisitorData> {

    public VisitorAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private final ImageView mAvatar;
        private final TextView mName;
        private final TextView mTime;

        private ViewHolder() {
            super(R.layout.item_visitor);
            mAvatar = findViewById(R.id.iv_visitor_avatar);
            mName = findViewById(R.id.tv_visitor_name);
            mTime = findViewById(R.id.tv_visitor_time);
        }

        @Override
        public void onBindView(int position) {
            // VisitorData fields default to empty strings and 0, so a row sent with missing fields
            // still binds; a missing createtime is formatted from 0 milliseconds.
            VisitorData item = getItem(position);
            ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), item.getAvatar(), mAvatar);
            mName.setText(item.getNickname());
            // createtime 为秒
            mTime.setText(ConstantUtils.getDateToString(item.getCreatetime() * 1000L));
        }
    }
}
