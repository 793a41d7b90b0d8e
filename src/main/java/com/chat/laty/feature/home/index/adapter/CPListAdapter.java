/*
 * Binds ranked pair entries to rows of the item_cp_list layout. Each row shows a rank number, two
 * users' nicknames, their circle-cropped avatars and a value string. The base adapter creates a
 * fresh ViewHolder on each onCreateViewHolder call, and that holder's constructor inflates the
 * layout and caches the views. onBindView then fills those views from getItem(position).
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

public class CPListAdapter extends MyAdapter<CPListData> {

    public CPListAdapter(Context context) {
        super(context);
    }

    @Override
    public CPListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CPListAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private TextView mNumber;
        private ImageView mAvatar;
        private TextView mName;

        private ImageView mRuAvatar;
        private TextView mRuName;

        private TextView mValue;

        private ViewHolder() {
            super(R.layout.item_cp_list);
            mNumber = findViewById(R.id.tv_cp_item_user_number);
            mAvatar = findViewById(R.id.iv_cp_item_user_avatar);
            mName = findViewById(R.id.tv_cp_item_user_name);

            mRuAvatar = findViewById(R.id.iv_cp_item_ru_user_avatar);
            mRuName = findViewById(R.id.tv_cp_item_ru_user_name);

            mValue = findViewById(R.id.tv_cp_item_company_value);
        }

        @Override
        public void onBindView(int position) {
            // The displayed rank is offset by two from the list position, so position 0 shows "2"
            // and position 5 shows "7".
            mNumber.setText("" + (position + 2));
            mName.setText(getItem(position).getNickname());
            mRuName.setText(getItem(position).getRu_nickname());
            // The value is passed through ConstantUtils.subStringIndex with "." as the separator
            // before display, so it is not shown raw.
            mValue.setText(ConstantUtils.subStringIndex(getItem(position).getCompany_value(), 0, 0, "."));
            // circleCrop makes each avatar round whatever the shape of the source image, and the
            // second load does the same for the other user.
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
