/*
 * Binds each PhotoData to one image cell of a quick-adapter list. An entry whose file_path_image
 * is the marker "add_images" shows the add-picture icon. Any other path is loaded through Glide,
 * center-cropped and given rounded corners.
 */
package com.chat.laty.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chat.laty.R
import com.chat.laty.feature.home.dynamic.entity.PhotoData

class AddImageAdapter(data: MutableList<PhotoData>) :
    BaseQuickAdapter<PhotoData, BaseViewHolder>(R.layout.item_add_worker_image, data) {
    override fun convert(helper: BaseViewHolder?, item: PhotoData?) {
        item ?: return
        // The marker entry is a placeholder tile rather than a photo, so it gets a local resource
        // and skips Glide.
        if (item.file_path_image == "add_images") {
            helper!!.setImageResource(R.id.item_add_worker_iv, R.mipmap.icon_add_pic)
        } else {
            Glide.with(mContext)
                .load(item.file_path_image)
                .centerCrop()
                .transform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(mContext.resources.getDimension(R.dimen.dp5).toInt())
                    )
                )
                .into(helper!!.getView<ImageView>(R.id.item_add_worker_iv))
        }
    }
}
