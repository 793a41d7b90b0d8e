/*
 * Binds the feed of DynamicListData posts, where each row shows author, address, text, comment and
 * like counts, a three-column photo grid and a follow button. A full bind goes through the base
 * adapter to onBindView, which fills every view and then calls the same like and follow helpers
 * that partial updates use. When a change is posted with the payload "likes" or "follow",
 * onBindViewHolder skips the full bind and refreshes only that part, so the row's pictures are not
 * reloaded. The helpers read the current item at the given position, so the data must be changed
 * before the notification is sent.
 */
package com.chat.laty.feature.home.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.dynamic.entity.DynamicListData;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.activity.ImagePreviewActivity;
import com.chat.laty.widget.SudokuImageLayout;
import com.hjq.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public final class DynamicListAdapter extends MyAdapter<DynamicListData> {

    public DynamicListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public DynamicListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicListAdapter.ViewHolder();
    }

    /**
     * Payloads come from notifyItemChanged calls that pass an object. Several can arrive together,
     * and each is handled in turn.
     */
    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a normal bind, which the base class routes to onBindView.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        for (Object data : payloads) {
            // Appending an empty string turns any payload into text, so a null payload becomes
            // "null" and matches neither key. Unknown payloads are ignored and leave the row as it
            // was.
            if (TextUtils.equals(data + "", "likes")) {
                ((ViewHolder) holder).updateLikeState(position);
            } else if (TextUtils.equals(data + "", "follow")) {
                ((ViewHolder) holder).updateFollowState(position);
            }
        }

    }


    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private final ImageView mImage;
        private final TextView mName;
        private final TextView mAddress;
        private final TextView mFollow;
        private final TextView mContent;
        private final TextView mMessage;
        private final TextView mLike;
        private final RecyclerView mPhotoRv;
        private final LinearLayout ll_dynamic_list_follow;
        private final ImageView iv_dym_add;
        /**
         * Recreated on every full bind, so it always wraps the current item's image list.
         */
        private DynamicPhotoAdapter mDynamicAdapter;
        private SudokuImageLayout mSudokuImageLayout;

        private ViewHolder() {
            super(R.layout.item_dynamic_list);
            iv_dym_add = findViewById(R.id.iv_dym_add);
            ll_dynamic_list_follow = findViewById(R.id.ll_dynamic_list_follow);
            mPhotoRv = findViewById(com.chat.quelian.R.id.rv_dynamic_list_photo);
            mImage = findViewById(R.id.iv_dynamic_list_image);
            mName = findViewById(R.id.tv_dynamic_list_name);
            mAddress = findViewById(R.id.tv_dynamic_list_address);
            mFollow = findViewById(R.id.tv_dynamic_list_follow);
            mContent = findViewById(R.id.tv_dynamic_list_content);
            mMessage = findViewById(R.id.tv_dynamic_list_message);
            mLike = findViewById(R.id.tv_dynamic_list_like);
        }

        @Override
        public void onBindView(int position) {
            DynamicListData data = getItem(position);

            mName.setText(data.getNickname());
            // A stored guild id of zero or below replaces the address with the fixed text "保密".
            // Only a positive id shows the post's address.
            if (SpConfigUtils.getGuildId() <= 0) {
                mAddress.setText("保密");
            } else {
                mAddress.setText(data.getAddress());
            }
            mContent.setText(data.getContent());
            // Counts are turned into text by concatenation, because setText with a plain int would
            // be taken as a string resource id.
            mMessage.setText(data.getComments() + "");
            mLike.setText(data.getLikes() + "");

            ImageLoadHelper.glideShowCircleImageWithUrl(getContext(), data.getAvatar(), mImage);

            // A new three-column grid manager and photo adapter are set on each bind, so a
            // recycled row never keeps the previous post's pictures.
            mPhotoRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
            mDynamicAdapter = new DynamicPhotoAdapter(data.getImages_url());
            mPhotoRv.setAdapter(mDynamicAdapter);

            mDynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Any tapped picture opens the preview with the whole image list of this post.
                    // The tapped index is not passed on.
                    ImagePreviewActivity.start(getContext(), (ArrayList<String>) data.getImages_url());
                }
            });

            // Like and follow state are set last through the same helpers the payload path uses,
            // so both paths draw them the same way.
            updateLikeState(position);
            updateFollowState(position);
        }


        public void updateLikeState(int position) {
            DynamicListData data = getItem(position);
            mLike.setText(data.getLikes() + "");
            // An is_like value of 0 selects the not-liked icon, and any other value, such as 1,
            // selects the liked icon.
            Drawable likeStateDrawable = data.is_like() == 0 ? ContextCompat.getDrawable(getContext(), R.mipmap.aaa_dym_like) : ContextCompat.getDrawable(getContext(), R.mipmap.aaa_dym_liked);
            // The icon is drawn at its own size to the left of the like count.
            mLike.setCompoundDrawablesWithIntrinsicBounds(likeStateDrawable, null, null, null);
        }

        public void updateFollowState(int position) {
            int is_follow = getItem(position).is_follow();
            // A value of 0 shows the plus icon, the first background and the text "关注". Any other
            // value hides the icon, switches background and text color, and shows "已关注".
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

}
