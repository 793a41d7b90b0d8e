/*
 * Binds each friend entry to an item_video_girl row, showing nickname and avatar and exposing the
 * row's call button as a clickable child.
 */
package com.chat.laty.feature.home.video.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.feature.home.index.entity.MakeFriendBean;
import com.chat.laty.helper.ImageLoadHelper;

import java.util.List;

public class VideoGirlAdapter extends BaseQuickAdapter<MakeFriendBean.DataBean, BaseViewHolder> {
    public VideoGirlAdapter(List<MakeFriendBean.DataBean> data) {
        super(R.layout.item_video_girl, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MakeFriendBean.DataBean item) {
        if (item == null) return;
        holder.setText(R.id.video_girl_name_tv, item.getNickname());
        ImageLoadHelper.glideShowImageWithUrl(mContext, item.getAvatar(), (ImageView) holder.getView(R.id.video_girl_icon_si));
        // Registering the call view sends taps on it to the adapter's item-child click listener,
        // apart from taps on the row as a whole.
        holder.addOnClickListener(R.id.video_girl_call_tv);
    }

}
