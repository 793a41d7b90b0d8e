/*
 * Binds popularity list entries into item_popular_list rows, each showing a rank number, a
 * nickname and a circle-cropped avatar loaded by Glide. onCreateViewHolder creates a ViewHolder
 * whose constructor inflates the layout and caches its views. onBindView then fills the number,
 * name and avatar from getItem(position).
 */
package com.chat.laty.feature.home.index.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.index.entity.PopularListData;
import com.hjq.base.BaseAdapter;

public class PopularListAdapter extends MyAdapter<PopularListData> {

    public PopularListAdapter(Context context) {
        super(context);
    }

    @Override
    public PopularListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PopularListAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private TextView mNumber;
        private ImageView mAvatar;
        private TextView mName;
        private TextView mGrade;
        private ViewHolder() {
            super(R.layout.item_popular_list);
            mNumber = findViewById(R.id.tv_popular_item_user_number);
            mAvatar = findViewById(R.id.iv_popular_item_user_avatar);
            mName = findViewById(R.id.tv_popular_item_user_name);
            mGrade = findViewById(R.id.tv_popular_item_user_grade);
        }

        @Override
        public void onBindView(int position) {
            // Rank numbering starts at four: position 0 shows "4" and position 2 shows "6".
            mNumber.setText("" + (position + 4));
            mName.setText(getItem(position).getNickname());
            Glide.with(getContext())
                 .load(getItem(position).getAvatar())
                 .circleCrop()
                 .into(mAvatar);
        }
    }
}
