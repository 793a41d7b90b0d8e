/*
 * Fills one comment row per DynamicCommentsData item. The holder inflates the comment layout once
 * and caches its four views. On each bind it copies nickname, address and content into text views
 * and loads the avatar through Glide as a circle crop. Items come from the MyAdapter base through
 * getItem, so the list must be set on the adapter before rows are bound.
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
import com.chat.laty.feature.home.dynamic.entity.DynamicCommentsData;
import com.hjq.base.BaseAdapter;

public final class DynamicCommentsAdapter extends MyAdapter<DynamicCommentsData> {

    public DynamicCommentsAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private final ImageView mImage;
        private final TextView mName;
        private final TextView mAddress;
        private final TextView mContent;

        private ViewHolder() {
            super(R.layout.item_dynamic_details_comments);
            mImage = findViewById(R.id.iv_dynamic_comments_image);
            mName = findViewById(R.id.tv_dynamic_comments_name);
            mAddress = findViewById(R.id.tv_dynamic_comments_address);
            mContent = findViewById(R.id.tv_dynamic_comments_content);
        }

        @Override
        public void onBindView(int position) {
            mName.setText(getItem(position).getNickname());
            // The address is followed by a bullet separator, so an address of "Paris" shows as
            // "Paris • ". A null address shows as "null • " because of string concatenation.
            mAddress.setText(getItem(position).getAddress() + " • ");
            mContent.setText(getItem(position).getContent());
            // circleCrop trims the loaded avatar to a circle before it is set on the image view.
            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .circleCrop()
                    .into(mImage);
        }
    }
}
