// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls.
package com.hyphenate.easeui.modules.chat;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the chat fragment's conversation, oldest first: the sender's avatar (tapping it
 * goes to onUserAvatarClick) and the text, or a label for pictures, voice and gifts; own messages
 * on the right.
 */
public class EaseChatMessageListLayout extends RecyclerView {

    private final EaseChatFragment host;
    private final List<EMMessage> messages = new ArrayList<>();
    private int avatarShapeType;

    /**
     * In this stub the list is built only by the chat fragment and reads that fragment's
     * conversation id, unlike the kit's view, which has public constructors taking a Context so it
     * can be inflated from layout XML.
     */
    EaseChatMessageListLayout(EaseChatFragment host) {
        super(host.requireContext());
        this.host = host;
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new Adapter<Row>() {
            @Override
            public Row onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Row(new LinearLayout(getContext()));
            }

            @Override
            public void onBindViewHolder(Row row, int position) {
                row.bind(messages.get(position));
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        });
    }

    /** 1 draws the avatars round; other values leave them square. */
    public void setAvatarShapeType(int avatarShapeType) {
        this.avatarShapeType = avatarShapeType;
        getAdapter().notifyDataSetChanged();
    }

    /** Reloads the conversation's messages, marks them read and scrolls to the newest. */
    public void refreshToLatest() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(host.conversationId);
        messages.clear();
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            messages.addAll(conversation.getAllMessages());
        }
        getAdapter().notifyDataSetChanged();
        if (!messages.isEmpty()) {
            scrollToPosition(messages.size() - 1);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private final class Row extends ViewHolder {

        final LinearLayout layout;
        final ImageView avatar;
        final TextView content;

        Row(LinearLayout layout) {
            super(layout);
            this.layout = layout;
            layout.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            layout.setPadding(dp(8), dp(6), dp(8), dp(6));
            avatar = new ImageView(getContext());
            layout.addView(avatar, new LinearLayout.LayoutParams(dp(40), dp(40)));
            content = new TextView(getContext());
            content.setPadding(dp(10), dp(8), dp(10), dp(8));
            content.setTextSize(15);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(dp(8), 0, dp(8), 0);
            layout.addView(content, params);
        }

        void bind(EMMessage message) {
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            layout.setGravity(sent ? Gravity.END : Gravity.START);
            layout.removeView(avatar);
            layout.addView(avatar, sent ? 1 : 0);
            EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
            RequestBuilder<Drawable> request = Glide.with(avatar).load(user == null ? null : user.getAvatar())
                    .placeholder(android.R.drawable.sym_def_app_icon);
            (avatarShapeType == 1 ? request.circleCrop() : request).into(avatar);
            avatar.setOnClickListener(v -> host.onUserAvatarClick(message.getFrom()));
            content.setBackgroundColor(sent ? 0xFF9EEA6A : Color.WHITE);
            content.setText(EaseCommonUtils.getMessageDigest(message));
        }
    }
}
