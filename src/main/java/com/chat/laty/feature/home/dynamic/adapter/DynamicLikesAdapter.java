/*
 * Renders like rows where each DynamicLikesData item shows a nickname, an ID line and a
 * circle-cropped avatar. The holder caches three views when it inflates its layout. On every bind
 * it reads the same item through getItem for each field.
 */
package com.chat.laty.feature.home.dynamic.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.dynamic.entity.DynamicLikesData;
import com.hjq.base.BaseAdapter;

public final class DynamicLikesAdapter extends MyAdapter<DynamicLikesData> {

    public DynamicLikesAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private final ImageView mImage;
        private final TextView mName;
        private final TextView mId;

        private ViewHolder() {
            super(R.layout.item_dynamic_likes);
            mImage = findViewById(R.id.iv_dynamic_likes_image);
            mName = findViewById(R.id.tv_dynamic_likes_name);
            mId = findViewById(R.id.tv_dynamic_likes_id);
        }

        @Override
        public void onBindView(int position) {
            mName.setText(getItem(position).getNickname());
            // The ID is prefixed with "ID " by concatenation, so an id of 1024 is shown as "ID
            // 1024", whatever type getId returns.
            mId.setText("ID " + getItem(position).getId());
            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .circleCrop()
                    .into(mImage);
        }
    }
}
