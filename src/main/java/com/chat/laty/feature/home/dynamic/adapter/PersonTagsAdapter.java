/*
 * Shows a plain list of tag strings, each placed into the same text view of a small tag layout.
 * Null entries are skipped, and there is no selection state.
 */
package com.chat.laty.feature.home.dynamic.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;

import java.util.List;

public class PersonTagsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PersonTagsAdapter(@Nullable List<String> data) {
        super(R.layout.item_person_tag, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        if (item == null) return;
        helper.setText(R.id.tags_st,item);
    }
}
