/*
 * Renders recharge tiers from RechargeNumEntity with the diamond count, the price and a
 * description. A selected tier is marked only by its row background. onBindView reads isSelect on
 * every bind, so whatever code picks a tier has to update isSelect on the items and rebind them
 * for the border to move.
 */
package com.chat.laty.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.me.entity.RechargeNumEntity;
import com.hjq.base.BaseAdapter;

/**
 * 充值档位：钻石数、价格、说明；选中的档位换成带边框的背景
 */
public class RechargeNumListAdapter extends MyAdapter<RechargeNumEntity> {

    public RechargeNumListAdapter(Context context) {
        super(context);
    }

    @Override
    public RechargeNumListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RechargeNumListAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private final TextView mDiamonds;
        private final TextView mMoney;
        private final TextView mDescription;

        private ViewHolder() {
            super(R.layout.item_recharge_num);
            mDiamonds = findViewById(R.id.tv_recharge_num_diamonds);
            mMoney = findViewById(R.id.tv_recharge_num_money);
            mDescription = findViewById(R.id.tv_recharge_num_description);
        }

        @Override
        public void onBindView(int position) {
            RechargeNumEntity item = getItem(position);
            mDiamonds.setText(item.getDiamonds() + "钻石");
            // money is prefixed with the yuan sign exactly as given, so 6 shows as ¥6; decimals
            // are not formatted.
            mMoney.setText("¥" + item.getMoney());
            mDescription.setText(item.getDescription());
            // Both branches set a background, so a recycled row that last showed a selected tier
            // is reset when it binds an unselected one.
            itemView.setBackgroundResource(item.isSelect() ? R.drawable.white_10_bg_red_bk_shape : R.drawable.white_10_bg_shape);
        }
    }
}
