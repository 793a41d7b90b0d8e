/*
 * Lists level tiers from Levelinfo with their icon, name and minimum experience. One adapter
 * serves both the wealth table and the charm table. type picks the unit appended to min_needexp,
 * so it has to be set before rows are bound.
 */
package com.chat.laty.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.me.entity.Levelinfo;
import com.chat.laty.helper.ImageLoadHelper;
import com.hjq.base.BaseAdapter;

/**
 * 等级对应表：等级图标、名称、升到该级所需的财富值（type 为 wealth）或魅力值（charm）
 */
public class MyGradeAdapter extends MyAdapter<Levelinfo> {

    /** wealth 或 charm */
    private String type;

    public MyGradeAdapter(Context context) {
        super(context);
    }

    /** With the setter, the property that Kotlin callers assign (adapter.type = ...) */
    public String getType() {
        return type;
    }

    /**
     * Changing type does not refresh rows already on screen; only rows bound afterwards use the
     * new unit.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private final ImageView mIcon;
        private final TextView mName;
        private final TextView mExp;

        private ViewHolder() {
            super(R.layout.item_my_grade);
            mIcon = findViewById(R.id.iv_my_grade_icon);
            mName = findViewById(R.id.tv_my_grade_name);
            mExp = findViewById(R.id.tv_my_grade_exp);
        }

        @Override
        public void onBindView(int position) {
            Levelinfo item = getItem(position);
            ImageLoadHelper.glideShowImageWithUrl(getContext(), item.getImages(), mIcon);
            mName.setText(item.getName());
            // Only the exact string wealth selects the wealth unit. Null, charm or any other value
            // falls back to the charm unit. Example: min_needexp 500 with type wealth shows
            // "500财富值".
            mExp.setText(item.getMin_needexp() + ("wealth".equals(type) ? "财富值" : "魅力值"));
        }
    }
}
