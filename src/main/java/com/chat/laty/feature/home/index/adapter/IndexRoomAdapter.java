/*
 * Turns each room entry into a card in item_index_room_list. A card shows the room name, type
 * label, formatted popularity, room id, a rounded cover image and a lock icon for
 * password-protected rooms. onCreateViewHolder builds a fresh ViewHolder whose constructor
 * inflates the layout and caches its views. onBindView reads getItem(position) and pushes text
 * into those views, and Glide loads the cover, the type label background and an animated hot
 * indicator.
 */
package com.chat.laty.feature.home.index.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.index.entity.IndexRoomItem;
import com.chat.laty.other.ConstantUtils;
import com.hjq.base.BaseAdapter;

/**
 *    desc   : 首页房间列表适配器
 */
public final class IndexRoomAdapter extends MyAdapter<IndexRoomItem> {

    public IndexRoomAdapter(Context context) {
        super(context);
    }

    @Override
    public IndexRoomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndexRoomAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private ImageView mImage;
        private ImageView mLockImage;
        private ImageView mHotImage;
        private TextView mName;
        private TextView mId;
        private TextView mType;
        private TextView mHot;
        private ViewHolder() {
            super(R.layout.item_index_room_list);
            mImage = findViewById(R.id.iv_index_room_image);
            mLockImage = findViewById(R.id.iv_index_room_lock);

            mHotImage = findViewById(R.id.tv_index_room_hot_img);
            mName = findViewById(R.id.tv_index_room_name);
            mId = findViewById(R.id.tv_index_room_id);
            mType = findViewById(R.id.tv_index_room_type);
            mHot = findViewById(R.id.tv_index_room_hot);
        }

        @Override
        public void onBindView(int position) {
            mName.setText(getItem(position).getRoom_name());
            mType.setText(getItem(position).getRoom_type_name());
            // Popularity passes through ConstantUtils.toNumber before display rather than being
            // shown as the raw value.
            mHot.setText(ConstantUtils.toNumber(getItem(position).getRoom_hot()));
            // The room id is formatted into the room_id string resource, so the text around the id
            // comes from resources.
            mId.setText(getString(R.string.room_id, getItem(position).getRoom_unique_id()));
            // The corner radius is 15 dp converted to pixels for the current screen density. For
            // example it is 30 px at density 2.0 and 45 px at density 3.0.
            Glide.with(getContext())
                 .load(getItem(position).getRoom_image())
                 .transform(new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics())))
                 .into(mImage);
            // Any nonzero password value counts as locked; only 0 hides the lock icon.
            if (getItem(position).getRoom_password() != 0 ) {
                mLockImage.setVisibility(View.VISIBLE);
            } else {
                mLockImage.setVisibility(View.GONE);
            }
            // The type icon is loaded into a SimpleTarget rather than an ImageView. The decoded
            // drawable becomes the type label's background once Glide delivers it, which can be
            // after this method has returned.
            Glide.with(getContext())
                 .load(getItem(position).getType_ico())
                 .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mType.setBackground(resource);
                        }
                 });
            // The hot indicator is a bundled mipmap, loaded through Glide so that its GIF frames
            // animate.
            Glide.with(getContext()).load(R.mipmap.index_room_online_gif).into(mHotImage);
        }
    }
}
