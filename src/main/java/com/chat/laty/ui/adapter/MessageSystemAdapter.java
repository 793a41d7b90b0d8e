/*
 * Binds conversations by looking up each conversation id in EaseIM's user provider at bind time.
 * That single lookup feeds both the name and the avatar, while the unread count comes straight
 * from the conversation.
 */
package com.chat.laty.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.helper.ImageLoadHelper;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * 未读会话：对方头像、昵称（未取到资料时显示会话 id）、未读条数
 */
public class MessageSystemAdapter extends BaseQuickAdapter<EMConversation, BaseViewHolder> {

    public MessageSystemAdapter(List<EMConversation> data) {
        super(R.layout.item_message_system, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EMConversation item) {
        // Looked up on every bind, so profile changes appear on the next rebind. A null user falls
        // back to the id and the default avatar.
        EaseUser user = EaseIM.getInstance().getUserProvider().getUser(item.conversationId());
        helper.setText(R.id.tv_message_system_name, user == null ? item.conversationId() : user.getNickname());
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, user == null ? null : user.getAvatar(),
                (ImageView) helper.getView(R.id.iv_message_system_avatar), R.drawable.ease_default_avatar);
        // String.valueOf is needed because a bare int would be taken as a string resource id.
        helper.setText(R.id.tv_message_system_unread, String.valueOf(item.getUnreadMsgCount()));
    }
}
