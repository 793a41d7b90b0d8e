/*
 * Renders the points-to-diamonds exchange tiers, one item_exchange_diamonds row per
 * ExchangeDiamondsData. Each holder looks up its two TextViews once in its constructor. onBindView
 * only sets text, appending the diamond and points units to the raw string values.
 */
package com.chat.laty.feature.home.me.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.common.MyAdapter;
import com.chat.laty.feature.home.me.entity.ExchangeDiamondsData;
import com.hjq.base.BaseAdapter;

/**
 * 积分兑换钻石档位：钻石数，点所需积分发起兑换
 */
public class ExchangeDiamondsAdapter extends MyAdapter<ExchangeDiamondsData> {

    public ExchangeDiamondsAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private final TextView mDiamonds;
        private final TextView mPrice;

        private ViewHolder() {
            super(R.layout.item_exchange_diamonds);
            mDiamonds = findViewById(R.id.tv_exchange_diamonds_num);
            mPrice = findViewById(R.id.tv_exchange_diamonds_price);
        }

        @Override
        public void onBindView(int position) {
            ExchangeDiamondsData item = getItem(position);
            mDiamonds.setText(item.getDiamonds() + "钻石");
            // integral defaults to "0" in ExchangeDiamondsData, so a tier sent without a price
            // shows "0积分" rather than a bare suffix.
            mPrice.setText(item.getIntegral() + "积分");
        }
    }
}
