/*
 * Shows only the avatars of users in a DynamicLikesData list, one small image cell per item. The
 * holder finds its single image view once in the constructor. On each bind it hands the item's
 * avatar source to Glide with a circle crop, so nothing else from the item is displayed.
 */
package com.chat.laty.feature.home.dynamic.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.dynamic.entity.DynamicLikesData;
import com.hjq.base.BaseAdapter;

public final class DynamicDetailsLikeAdapter extends MyAdapter<DynamicLikesData> {

    public DynamicDetailsLikeAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private final ImageView mImage;

        private ViewHolder() {
            super(R.layout.item_dynamic_details_like);
            mImage = findViewById(R.id.iv_dynamic_details_like);
        }

        @Override
        public void onBindView(int position) {
            // Glide replaces any earlier request on the same view, so a recycled cell stops
            // loading the previous avatar once this load starts.
            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .circleCrop()
                    .into(mImage);
        }
    }
}
