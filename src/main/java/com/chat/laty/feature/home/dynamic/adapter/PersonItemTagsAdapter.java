/*
 * Lists TagsBean items as tag chips, each showing the tag text with a background chosen by its
 * selection flag. The flag is only read here, so toggling selection is up to the caller, who must
 * then notify the adapter to redraw the chip.
 */
package com.chat.laty.feature.home.dynamic.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.ui.bean.TagsBean;

import java.util.List;

public class PersonItemTagsAdapter extends BaseQuickAdapter<TagsBean, BaseViewHolder> {

    public PersonItemTagsAdapter(@Nullable List<TagsBean> data) {
        super(R.layout.item_person_tags, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TagsBean item) {
        if (item == null) return;
        helper.setText(R.id.tags_st, item.getTags());
        // Both branches set a background, so a recycled chip never keeps the previous item's
        // selected look.
        if (item.isSelect()) {
            helper.setBackgroundRes(R.id.tags_st, R.drawable.tags_select_bg);
        } else {
            helper.setBackgroundRes(R.id.tags_st, R.drawable.tags_select_no_bg);
        }

    }
}
