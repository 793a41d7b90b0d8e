/*
 * Loads each photo's file_path_image into the row's ImageView. The adapter adds no click targets
 * of its own.
 */
package com.chat.laty.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.feature.home.dynamic.entity.PhotoData;
import com.chat.laty.helper.ImageLoadHelper;

import java.util.List;

/**
 * 交友卡片里的相册横条：每项一张图
 */
public class MakeFriendImageAdapter extends BaseQuickAdapter<PhotoData, BaseViewHolder> {

    public MakeFriendImageAdapter(int layoutResId, List<PhotoData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoData item) {
        // Loaded without circle cropping, unlike the avatar adapters.
        ImageLoadHelper.glideShowImageWithUrl(mContext, item.getFile_path_image(), (ImageView) helper.getView(R.id.iv_make_friend_image));
    }
}
