/*
 * Binds call-duration records. The type given to the constructor fixes the minute label for every
 * row: video for 2, voice for any other value.
 */
package com.chat.laty.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.other.ConstantUtils;
import com.chat.laty.ui.bean.ChatLogBean;

/**
 * 通话时长记录：付费用户、通话分钟数、总价、开始时间；type 1 语音 / 2 视频
 */
public class ChatLogAdapter extends BaseQuickAdapter<ChatLogBean.DataDTO, BaseViewHolder> {

    private final int mType;

    public ChatLogAdapter(int type) {
        super(R.layout.item_chat_log);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatLogBean.DataDTO item) {
        // The avatar load is skipped when pay_user is null.
        if (item.getPay_user() != null) {
            ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getPay_user().getAvatar(), (ImageView) helper.getView(R.id.iv_chat_log_avatar));
        }
        helper.setText(R.id.tv_chat_log_name, item.getDisplayName());
        helper.setText(R.id.tv_chat_log_minute, (mType == 2 ? "视频" : "语音") + item.getTalk_minute() + "分钟");
        // The price is shown as it comes. The next line multiplies start_time by 1000L, a long,
        // because seconds times 1000 in int arithmetic would overflow beyond 2,147,483 seconds.
        helper.setText(R.id.tv_chat_log_price, item.getTotal_price());
        // start_time 为秒
        helper.setText(R.id.tv_chat_log_time, ConstantUtils.getDateToString(item.getStart_time() * 1000L));
    }
}
