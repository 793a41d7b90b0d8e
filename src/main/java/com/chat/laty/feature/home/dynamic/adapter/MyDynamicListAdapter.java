/*
 * Shows feed posts with the BaseQuickAdapter library instead of a holder class. convert looks up
 * each row's views through the BaseViewHolder and fills author, address, text, comment count and a
 * three-column photo grid. Like and follow display live in two public methods that take the holder
 * and the item; convert calls both at the end, and a caller can also use them alone to refresh
 * just that part of a row. No view references are kept between binds, since each call fetches what
 * it needs from the holder.
 */
package com.chat.laty.feature.home.dynamic.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.feature.home.dynamic.entity.DynamicListData;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.activity.ImagePreviewActivity;

import java.util.ArrayList;

public class MyDynamicListAdapter extends BaseQuickAdapter<DynamicListData, BaseViewHolder> {


    /**
     * The row layout is chosen by the caller, and it must contain every view id that convert and
     * the two update methods look up.
     */
    public MyDynamicListAdapter(int layoutResId) {
        super(layoutResId);

    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, DynamicListData data) {

        ImageView mImage = helper.getView(R.id.iv_dynamic_list_image);
        TextView mName = helper.getView(R.id.tv_dynamic_list_name);
        TextView mAddress = helper.getView(R.id.tv_dynamic_list_address);
        TextView mContent = helper.getView(R.id.tv_dynamic_list_content);
        TextView mMessage = helper.getView(R.id.tv_dynamic_list_message);
        RecyclerView mPhotoRv = helper.getView(com.chat.quelian.R.id.rv_dynamic_list_photo);


        mName.setText(data.getNickname());
        // Only a positive stored guild id lets the real address through; otherwise the fixed text
        // "保密" is shown.
        if (SpConfigUtils.getGuildId() <= 0) {
            mAddress.setText("保密");
        } else {
            mAddress.setText(data.getAddress());
        }
        mContent.setText(data.getContent());
        // The count is concatenated to text so that setText does not treat the int as a resource
        // id.
        mMessage.setText(data.getComments() + "");


        ImageLoadHelper.glideShowCircleImageWithUrl(mImage.getContext(), data.getAvatar(), mImage);


        // Layout manager and photo adapter are rebuilt on every bind, so a reused row always shows
        // the current post's images in three columns.
        mPhotoRv.setLayoutManager(new GridLayoutManager(mPhotoRv.getContext(), 3));

        DynamicPhotoAdapter mDynamicAdapter = new DynamicPhotoAdapter(data.getImages_url());
        mPhotoRv.setAdapter(mDynamicAdapter);
        mDynamicAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The preview receives the post's full image list whichever picture was tapped.
                ImagePreviewActivity.start(mPhotoRv.getContext(), (ArrayList<String>) data.getImages_url());
            }
        });

        // The like count is set here rather than with the other fields, so the count and its icon
        // are always updated together.
        updateLikeState(helper, data);
        updateFollowState(helper, data);
    }


    public void updateLikeState(BaseViewHolder helper, DynamicListData data) {
        TextView mLike = helper.getView(R.id.tv_dynamic_list_like);
        mLike.setText(data.getLikes() + "");
        // An is_like value of 0 gives the not-liked icon, and any other value gives the liked
        // icon, shown left of the count at its own size.
        Drawable likeStateDrawable = data.is_like() == 0 ? ContextCompat.getDrawable(mLike.getContext(), R.mipmap.aaa_dym_like) : ContextCompat.getDrawable(mLike.getContext(), R.mipmap.aaa_dym_liked);
        mLike.setCompoundDrawablesWithIntrinsicBounds(likeStateDrawable, null, null, null);
    }

    public void updateFollowState(BaseViewHolder helper, DynamicListData data) {

        TextView mFollow = helper.getView(R.id.tv_dynamic_list_follow);
        LinearLayout ll_dynamic_list_follow = helper.getView(R.id.ll_dynamic_list_follow);
        ImageView iv_dym_add = helper.getView(R.id.iv_dym_add);

        int is_follow = data.is_follow();
        // A value of 0 shows the plus icon, the first background and "关注". Any other value hides
        // the icon and shows the second background, a different text color and "已关注".
        if (is_follow == 0) {
            iv_dym_add.setVisibility(View.VISIBLE);
            ll_dynamic_list_follow.setBackgroundResource(R.drawable.aaa_dym_follow_bg);
            mFollow.setTextColor(Color.parseColor("#FF8AB4"));
            mFollow.setText("关注");
        } else {
            iv_dym_add.setVisibility(View.GONE);
            ll_dynamic_list_follow.setBackgroundResource(R.drawable.aaa_dym_follow_bg2);
            mFollow.setTextColor(Color.parseColor("#999697"));
            mFollow.setText("已关注");
        }

    }
}
