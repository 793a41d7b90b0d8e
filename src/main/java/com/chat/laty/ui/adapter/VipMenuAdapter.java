/*
 * Lists VIP privilege menu entries through the MyAdapter base. Each row's holder inflates
 * item_vip_menu once and caches its three views. On bind, it copies the icon, title and
 * description from the item at that position.
 */
package com.chat.laty.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.ui.bean.VipMenuBean;
import com.hjq.base.BaseAdapter;

/**
 * 会员特权菜单：图标、标题、说明
 */
public class VipMenuAdapter extends MyAdapter<VipMenuBean> {

    public VipMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout.
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private final ImageView mIcon;
        private final TextView mTitle;
        private final TextView mDesc;

        private ViewHolder() {
            super(R.layout.item_vip_menu);
            mIcon = findViewById(R.id.iv_vip_menu_icon);
            mTitle = findViewById(R.id.tv_vip_menu_title);
            mDesc = findViewById(R.id.tv_vip_menu_desc);
        }

        @Override
        public void onBindView(int position) {
            // getItem reads the outer adapter's data, so position must index its current list.
            VipMenuBean item = getItem(position);
            mIcon.setImageResource(item.getIcon());
            mTitle.setText(item.getTitle());
            mDesc.setText(item.getDesc());
        }
    }
}
