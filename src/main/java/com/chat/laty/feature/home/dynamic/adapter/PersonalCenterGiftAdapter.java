/*
 * Lists GiftGiveRecordData records as gift cells. The holder caches image, name and count views.
 * Each bind writes the gift name, an "x"-prefixed quantity and a circle-cropped thumbnail loaded
 * with Glide. Data reaches the holder only through getItem from the MyAdapter base.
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
import com.chat.laty.entity.GiftGiveRecordData;
import com.hjq.base.BaseAdapter;

public class PersonalCenterGiftAdapter extends MyAdapter<GiftGiveRecordData> {
    public PersonalCenterGiftAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public PersonalCenterGiftAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonalCenterGiftAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private final ImageView mImage;
        private final TextView mName;
        private final TextView mNum;

        private ViewHolder() {
            super(R.layout.item_personal_center_gift);
            mImage = findViewById(R.id.iv_personal_center_gift_img);
            mName = findViewById(R.id.tv_personal_center_gift_name);
            mNum = findViewById(R.id.tv_personal_center_gift_num);
        }

        @Override
        public void onBindView(int position) {
            mName.setText(getItem(position).getGiftname());
            // The count is shown as a multiplier, so a gift_num of 3 appears as "x3".
            mNum.setText("x" + getItem(position).getGift_num());
            // Glide trims the thumbnail to a circle before display.
            Glide.with(getContext())
                    .load(getItem(position).getThumbimage())
                    .circleCrop()
                    .into(mImage);
        }
    }
}
