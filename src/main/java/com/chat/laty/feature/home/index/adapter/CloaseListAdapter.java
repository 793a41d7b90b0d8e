/*
 * Fills item_close_list rows with pair entries of the same data type as the CP list. It adds a
 * relation label for each side and an intimacy value prefixed with "亲密值 ". Each holder looks up
 * its views once in the constructor. onBindView rewrites every one of them from getItem(position)
 * each time a row is bound, so nothing from a recycled row survives.
 */
package com.chat.laty.feature.home.index.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.index.entity.CPListData;
import com.chat.laty.other.ConstantUtils;
import com.hjq.base.BaseAdapter;

public class CloaseListAdapter extends MyAdapter<CPListData> {

    public CloaseListAdapter(Context context) {
        super(context);
    }

    @Override
    public CloaseListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CloaseListAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private TextView mNumber;
        private ImageView mAvatar;
        private TextView mName;

        private ImageView mRuAvatar;
        private TextView mRuName;

        private TextView mValue;

        private TextView mType1;
        private TextView mType2;

        private ViewHolder() {
            super(R.layout.item_close_list);
            mNumber = findViewById(R.id.tv_close_item_user_number);
            mAvatar = findViewById(R.id.iv_close_item_user_avatar);
            mName = findViewById(R.id.tv_close_item_user_name);

            mRuAvatar = findViewById(R.id.iv_close_item_ru_user_avatar);
            mRuName = findViewById(R.id.tv_close_item_ru_user_name);

            mValue = findViewById(R.id.tv_close_item_company_value);

            mType1 = findViewById(R.id.tv_close_item_user_type);
            mType2 = findViewById(R.id.tv_close_item_ru_user_type);
        }

        @Override
        public void onBindView(int position) {
            // Rank numbering starts at two: position 0 displays "2" and position 3 displays "5".
            mNumber.setText("" + (position + 2));
            // Both nicknames go through ConstantUtils.getContent before display instead of being
            // set directly.
            mName.setText(ConstantUtils.getContent(getItem(position).getNickname()));
            mRuName.setText(ConstantUtils.getContent(getItem(position).getRu_nickname()));
            // The regex removes the first dot and everything after it, keeping only the integer
            // part. For example "128.50" becomes "128" and "1.2.3" becomes "1", while a value
            // without a dot passes unchanged. getCompany_value must not return null here, or
            // replaceAll throws.
            mValue.setText("亲密值 " + getItem(position).getCompany_value().replaceAll("[.](.*)", ""));
            // Both relation labels show the same relation_name, one beside each user.
            mType1.setText(getItem(position).getRelation_name());
            mType2.setText(getItem(position).getRelation_name());
            Glide.with(getContext())
                    .load(getItem(position).getAvatar())
                    .circleCrop()
                    .into(mAvatar);

            Glide.with(getContext())
                    .load(getItem(position).getRu_avatar())
                    .circleCrop()
                    .into(mRuAvatar);
        }
    }
}
