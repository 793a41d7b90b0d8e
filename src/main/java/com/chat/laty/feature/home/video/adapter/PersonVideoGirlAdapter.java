/*
 * Fills each item_video row with one PhotoData, showing its creation time as readable text and
 * loading its image center-cropped into the row's shaped image view.
 */
package com.chat.laty.feature.home.video.adapter;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.feature.home.dynamic.entity.PhotoData;
import com.hjq.shape.view.ShapeImageView;

import java.util.List;

public class PersonVideoGirlAdapter extends BaseQuickAdapter<PhotoData, BaseViewHolder> {
    public PersonVideoGirlAdapter(List<PhotoData> data) {
        super(R.layout.item_video, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PhotoData item) {
        if (item == null) return;
        // Multiplying by 1000L reads createtime as seconds and gives TimeUtils milliseconds in
        // long arithmetic, so 1700000000 becomes 1700000000000 without overflowing an int.
        holder.setText(R.id.video_girl_create_time_tv, TimeUtils.millis2String(item.getCreatetime() * 1000L));
        Glide.with(mContext)
                .load(item.getFile_path_image())
                .centerCrop()
                .into((ShapeImageView) holder.getView(R.id.video_girl_icon_si));
    }

}
