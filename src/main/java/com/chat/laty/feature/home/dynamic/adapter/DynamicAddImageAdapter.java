/*
 * Binds a list of strings to image cells. Each item is either an image source passed straight to
 * Glide or the marker value "image_add", which draws a fixed add-photo icon instead. The adapter
 * only creates holders, and all binding happens in the holder.
 */
package com.chat.laty.feature.home.dynamic.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.hjq.base.BaseAdapter;

public class DynamicAddImageAdapter extends MyAdapter<String> {
    public DynamicAddImageAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public DynamicAddImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicAddImageAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private final ImageView mImage;

        private ViewHolder() {
            super(R.layout.item_dynamic_add_image);
            mImage = findViewById(R.id.iv_dynamic_add_image);
        }

        @Override
        public void onBindView(int position) {
            // The check compares against the literal marker, so a real path equal to "image_add"
            // would also show the add icon. Every other string goes to Glide as a load source.
            if (getItem(position).equals("image_add")) {
                Glide.with(getContext())
                        .load(R.mipmap.dynamic_add_photo_ic)
                        .into(mImage);
            } else {
                Glide.with(getContext())
                        .load(getItem(position))
                        .into(mImage);
            }
        }
    }
}
