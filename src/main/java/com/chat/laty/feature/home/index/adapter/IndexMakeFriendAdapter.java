/*
 * Binds user profile cards for a make-friend list into item_make_friend rows. A card holds a
 * signature, name, age with a gender-coloured badge, online state, a greeting or in-room icon, an
 * avatar, a charm or wealth badge, a VIP or verification badge and up to three photos. Which
 * badges appear depends on the user entry and also on the guild id read from SpConfigUtils on
 * every bind. The constructor stores a type string next to the context, and the base adapter
 * supplies entries through getItem.
 */
package com.chat.laty.feature.home.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.index.entity.MakeFriendBean;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.quelian.R;
import com.hjq.base.BaseAdapter;

public class IndexMakeFriendAdapter extends MyAdapter<MakeFriendBean.DataBean> {
    private String type = "";
    public IndexMakeFriendAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public IndexMakeFriendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndexMakeFriendAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private ImageView mUserIcon;
        private TextView mSign;
        private TextView mName;
        private TextView mAge;
        private LinearLayout mSexll;

        private TextView mOnline;
        private TextView mOnlinePoint;
        private ImageView mSayHi;
        private ImageView mWealth;

        private ImageView mUserP1;
        private ImageView mUserP2;
        private ImageView mUserP3;

        private ImageView make_friend_user_vip;

        private ViewHolder() {
            super(com.chat.laty.R.layout.item_make_friend);
            mSign = findViewById(R.id.make_friend_user_sign);
            mName = findViewById(com.chat.laty.R.id.make_friend_user_name);
            mAge = findViewById(com.chat.laty.R.id.make_friend_user_age);

            mSexll = findViewById(R.id.make_friend_sex_ll);

            mSayHi = findViewById(com.chat.laty.R.id.make_friend_say_hi);
            
            mUserIcon = findViewById(com.chat.laty.R.id.make_friend_user_icon);
            mWealth = findViewById(com.chat.laty.R.id.make_friend_wealth_image);
            make_friend_user_vip = findViewById(com.chat.laty.R.id.make_friend_vip_image);
        }

        @Override
        public void onBindView(int position) {
            MakeFriendBean.DataBean bean = getItem(position);
            // A null entry returns before any view is touched, so the row keeps whatever its
            // recycled holder last showed.
            if (bean == null) {
                return;
            }
            mSign.setText(bean.getBio());

            mName.setText(bean.getNickname());

            mAge.setText("" + bean.getAge());
            // Gender value 1 gets the woman background and pink age text. Every other value,
            // including 0 or any unknown code, falls to the man styling.
            if (bean.getGender() == 1) {
                mSexll.setBackgroundResource(com.chat.laty.R.drawable.woman_bg_shape);
                mAge.setTextColor(Color.parseColor("#FFF96797"));
            } else {
                mSexll.setBackgroundResource(com.chat.laty.R.drawable.man_bg_shape);
                mAge.setTextColor(Color.parseColor("#FF0DC9FA"));
            }

            // Online and phone state both come from getRoom_online_status, which is dereferenced
            // directly, so every entry needs that object present.
            if (bean.getRoom_online_status().getIs_online() == 1) {
                mOnline.setText("在线");
                mOnlinePoint.setTextColor(Color.parseColor("#FFFF6D0F"));
            } else {
                mOnline.setText("离线");
                mOnlinePoint.setTextColor(Color.parseColor("#FF888888"));
            }

            // Any is_onphone value other than 1 shows the greeting icon; only 1 swaps in the
            // in-room icon.
            if (bean.getRoom_online_status().getIs_onphone() != 1) {
                mSayHi.setImageResource(com.chat.laty.R.mipmap.m_hi);
            }else {
                mSayHi.setImageResource(com.chat.laty.R.mipmap.m_rooming);
            }

            ImageLoadHelper.glideShowImageWithUrl(getContext(), bean.getAvatar(), mUserIcon);

            // With a positive guild id the badge slot shows the charm image. A guild id of zero or
            // below shows the wealth image instead.
            if (SpConfigUtils.getGuildId() > 0) {
                ImageLoadHelper.glideShowImageWithUrl(getContext(), bean.getCharm_image(), mWealth);
            }else {
                ImageLoadHelper.glideShowImageWithUrl(getContext(), bean.getWealth_image(), mWealth);
            }

            // A negative guild id shows the real-name badge only when verifystatus is 1. Zero and
            // positive ids go to the VIP level switch, so guild id 0 gets the wealth image
            // together with the VIP badge.
            if (SpConfigUtils.getGuildId() < 0) {
                if (bean.getVerifystatus() == 1) {
                    make_friend_user_vip.setVisibility(View.VISIBLE);
                    make_friend_user_vip.setImageResource(com.chat.laty.R.mipmap.realname_yes);
                } else {
                    make_friend_user_vip.setVisibility(View.GONE);
                }
            }else {
                // Level 0 hides the badge, and levels 1, 2 and 3 show the month, quarter and year
                // icons. Any other level leaves the badge's visibility and image as they were
                // before this bind.
                switch (bean.getVip_level()) {
                    case 0:
                        make_friend_user_vip.setVisibility(View.GONE);
                        break;
                    case 1:
                        make_friend_user_vip.setVisibility(View.VISIBLE);
                        make_friend_user_vip.setImageResource(com.chat.laty.R.mipmap.ic_vip_class_month);
                        break;
                    case 2:
                        make_friend_user_vip.setVisibility(View.VISIBLE);
                        make_friend_user_vip.setImageResource(com.chat.laty.R.mipmap.ic_vip_class_quarter);
                        break;
                    case 3:
                        make_friend_user_vip.setVisibility(View.VISIBLE);
                        make_friend_user_vip.setImageResource(com.chat.laty.R.mipmap.ic_vip_class_year);
                        break;
                }
            }

            // Only the first three photo entries are used, each mapped to its own slot by index. A
            // list of five still fills just three slots, and with two entries the third slot is
            // left as it was.
            for (int i = 0; i < bean.getFile_path_image().size(); i++) {
                if (i == 0) {
                    ImageLoadHelper.glideShowImageWithUrl(getContext(), bean.getFile_path_image().get(0).getFile_path_image(), mUserP1);
                } else if (i == 1) {
                    ImageLoadHelper.glideShowImageWithUrl(getContext(), bean.getFile_path_image().get(1).getFile_path_image(), mUserP2);
                } else if (i == 2) {
                    ImageLoadHelper.glideShowImageWithUrl(getContext(), bean.getFile_path_image().get(2).getFile_path_image(), mUserP3);
                }
            }
        }
    }
}
