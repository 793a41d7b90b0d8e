/*
 * Fills one grid cell per image string using BaseQuickAdapter, loading each source into the cell's
 * image view with Glide and a center crop. The list given to the constructor becomes the adapter's
 * data, and click handling is left to the caller.
 */
package com.chat.laty.feature.home.dynamic.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;

import java.util.List;

public class DynamicPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DynamicPhotoAdapter(@Nullable List<String> data) {
        super(R.layout.item_dynatic_photo, data);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        // A null entry is skipped without starting a load.
        if (item == null) return;
        Glide.with(mContext)
                .load(item)
                .centerCrop()
                .into((ImageView) helper.getView(R.id.dynatic_photo_iv));
    }

}
