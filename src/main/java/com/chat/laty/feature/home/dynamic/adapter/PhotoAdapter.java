/*
 * Shows a grid of PhotoData pictures whose lock overlay depends on one adapter-wide mode stored in
 * isLook. Each bind first sets the background and lock overlays from that mode. It then either
 * draws the add-photo icon for the marker path "image_add" or loads the real picture with a center
 * crop. Changing the mode through setType affects only rows bound afterwards, so the caller has to
 * refresh the list for visible cells to change.
 */
package com.chat.laty.feature.home.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.dynamic.entity.PhotoData;
import com.hjq.base.BaseAdapter;

public class PhotoAdapter extends MyAdapter<PhotoData> {

    public PhotoAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * The value applies to every item: 0 turns the overlays on, and any other value turns them
     * off.
     */
    public void setType(int type) {
        this.isLook = type;
    }

    @Override
    public PhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoAdapter.ViewHolder();
    }

    private int isLook;

    public int getType() {
        return isLook;
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {


        private final ImageView mPhoto;
        private final ImageView mBg;
        private final ImageView mLock;

        private ViewHolder() {
            super(R.layout.item_photo_image);
            mPhoto = findViewById(R.id.iv_image_photo);
            mBg = findViewById(R.id.iv_image_photo_bg);
            mLock = findViewById(R.id.iv_image_lock);
        }

        @Override
        public void onBindView(int position) {
            // Overlays are set first on each bind, so a recycled cell drops the state of its
            // previous item.
            if (isLook == 0) {
                mBg.setVisibility(View.VISIBLE);
                mLock.setVisibility(View.VISIBLE);
            } else {
                mBg.setVisibility(View.GONE);
                mLock.setVisibility(View.GONE);
            }
            if (getItem(position).getFile_path_image().equals("image_add")) {
                Glide.with(getContext())
                        .load(R.mipmap.dynamic_add_photo_ic)
                        .into(mPhoto);
                // These run after the mode check, so the add entry never shows overlays, even when
                // isLook is 0.
                mBg.setVisibility(View.GONE);
                mLock.setVisibility(View.GONE);
            } else {
                Glide.with(getContext())
                        .load(getItem(position).getFile_path_image())
                        .centerCrop()
                        .into(mPhoto);
            }
        }
    }
}
