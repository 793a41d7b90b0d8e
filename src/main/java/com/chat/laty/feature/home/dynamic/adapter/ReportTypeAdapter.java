/*
 * Lists report reasons as tags; each row shows the entity's name and takes a selected or plain
 * background from its selected flag.
 */
package com.chat.laty.feature.home.dynamic.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.dynamic.entity.ReportTypeEntity;
import com.hjq.base.BaseAdapter;

/**
 * 举报原因：单选标签，选中的换成选中背景
 */
public class ReportTypeAdapter extends MyAdapter<ReportTypeEntity> {

    public ReportTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is not consulted.
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private final TextView mName;

        private ViewHolder() {
            super(R.layout.item_report_type);
            mName = findViewById(R.id.tv_report_type_name);
        }

        @Override
        public void onBindView(int position) {
            ReportTypeEntity item = getItem(position);
            mName.setText(item.getName());
            // The background follows isSelected at bind time only, so after the flag changes the
            // row needs a change notice, for example through setItem, to redraw.
            mName.setBackgroundResource(item.isSelected() ? R.drawable.tags_select_bg : R.drawable.tags_select_no_bg);
        }
    }
}
