/*
 * Renders make-friend user cards through BaseQuickAdapter, whose convert callback fills one holder
 * per item. Each card gets text fields, a gender badge, a circular avatar with a gender-based
 * default, a VIP name colour, an online dot, the greeting button state and a horizontal strip of
 * the user's photos. The photo strip is a nested RecyclerView that receives a new layout manager
 * and MakeFriendImageAdapter on every bind that has photos. Clicks on the greeting buttons and the
 * avatar are registered on the holder and delivered through the base adapter's child-click
 * mechanism.
 */
package com.chat.laty.feature.home.index.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.feature.home.index.entity.MakeFriendBean;
import com.chat.laty.hayne.UserInfoUtils;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.adapter.MakeFriendImageAdapter;

import java.util.List;

public class MakeFriendAdapter extends BaseQuickAdapter<MakeFriendBean.DataBean, BaseViewHolder> {
    /**
     * Holds the photo adapter created for the most recently bound row that had photos; each such
     * bind replaces it.
     */
    private MakeFriendImageAdapter makeFriendImageAdapter;
    public MakeFriendAdapter(int layoutResId, @Nullable List<MakeFriendBean.DataBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder holder, MakeFriendBean.DataBean bean) {
        // A null entry returns early and leaves the holder's views untouched.
        if (bean == null) {
            return;
        }
        // The name shown comes from getDisplayName, and the numeric age is turned into text by
        // concatenating it with an empty string.
        holder.setText(com.chat.quelian.R.id.make_friend_user_sign, bean.getBio()).setText(R.id.make_friend_user_name, bean.getDisplayName()).setText(R.id.make_friend_user_age, "" + bean.getAge());

        ImageView mIconImage = holder.getView(R.id.make_friend_user_icon);
        if (bean.getGender() == 1) {
            holder.setBackgroundRes(com.chat.quelian.R.id.make_friend_sex_ll, R.drawable.aaa_sex_woman_bg);
            holder.setImageResource(com.chat.quelian.R.id.iv_sex, R.mipmap.aaa_sex_woman);
        }else {
            holder.setBackgroundRes(com.chat.quelian.R.id.make_friend_sex_ll, R.drawable.aaa_sex_man_bg);
            holder.setImageResource(com.chat.quelian.R.id.iv_sex, R.mipmap.aaa_sex_man);
        }

        // A default avatar resource chosen from the gender is handed to the circle-image loader
        // together with the avatar URL.
        int defaultAvatar = UserInfoUtils.getDefaultAvatar(bean.getGender());
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, bean.getAvatar(), mIconImage, defaultAvatar);

        // A VIP level above 0 toggles the VIP badge and turns the name red. Level 0 or below
        // toggles the badge the other way and resets the name to black, so a recycled holder does
        // not keep the previous row's colour.
        if (bean.getVip_level() > 0) {
            holder.setGone(R.id.make_friend_vip_image, true);
            holder.setTextColor(R.id.make_friend_user_name, mContext.getResources().getColor(R.color.red));
        } else {
            holder.setGone(R.id.make_friend_vip_image, false);
            holder.setTextColor(R.id.make_friend_user_name, mContext.getResources().getColor(R.color.black));
        }

        if (bean.getRoom_online_status().getIs_online() == 1) {
            holder.setBackgroundRes(R.id.online_view, R.drawable.shape_greenaa_oval);
        } else {
            holder.setBackgroundRes(R.id.online_view, R.drawable.shape_gray_oval);
        }
        // The city field is filled with the age and a separator, so age 25 gives "25岁 | ".
        holder.setText(R.id.make_friend_tv_city, bean.getAge() + "岁" + " | ");
        // The two greeting views are toggled in opposite directions, so is_onphone 1 and every
        // other value each show a different one of the pair.
        if (bean.getRoom_online_status().getIs_onphone() != 1) {
            holder.setGone(R.id.make_friend_say_hi2, true);
            holder.setGone(R.id.make_friend_say_hi, false);
        }else {
            holder.setGone(R.id.make_friend_say_hi2, false);
            holder.setGone(R.id.make_friend_say_hi, true);
        }
        SpConfigUtils.getGuildId();

        // A null or empty photo list hides the strip; otherwise the strip is shown and rebuilt.
        if (bean.getFile_path_image() == null || bean.getFile_path_image().size() <= 0) {
            holder.getView(R.id.make_friend_rv).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.make_friend_rv).setVisibility(View.VISIBLE);
            // The manager and adapter are set anew on every bind, so a recycled holder shows this
            // user's photos rather than those of the previous row.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((RecyclerView) holder.getView(R.id.make_friend_rv)).setLayoutManager(mLayoutManager);
            makeFriendImageAdapter = new MakeFriendImageAdapter(R.layout.item_make_friend_image, bean.getFile_path_image());
            makeFriendImageAdapter.openLoadAnimation();
            ((RecyclerView)holder.getView(R.id.make_friend_rv)).setAdapter(makeFriendImageAdapter);
        }
        // Registering these ids lets the host receive taps on both greeting views and on the
        // avatar through the adapter's item-child click listener.
        holder.addOnClickListener(R.id.make_friend_say_hi);
        holder.addOnClickListener(R.id.make_friend_say_hi2);
        holder.addOnClickListener(R.id.make_friend_user_icon);
    }
}
