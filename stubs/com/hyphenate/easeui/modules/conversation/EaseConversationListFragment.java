// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls.
package com.hyphenate.easeui.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The current user's conversations, newest message first, each with the peer's name, the last
 * message and the unread count, under a row of entries (系统消息 / 客服 / 访客 / 粉丝) for the
 * {@link ClickSystemListener}. Tapping a conversation goes to {@link #onItemClick}; the list
 * reloads when messages are sent or received.
 */
public class EaseConversationListFragment extends Fragment {

    protected EaseConversationListLayout conversationListLayout;
    private ClickSystemListener clickSystemListener;
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            conversationListLayout.post(conversationListLayout::loadDefaultData);
        }

        @Override
        public void onMessageSent(EMMessage message) {
            conversationListLayout.post(conversationListLayout::loadDefaultData);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(context);
        addEntry(header, "系统消息", () -> clickSystemListener.toSystem());
        addEntry(header, "客服", () -> clickSystemListener.toKefu());
        addEntry(header, "访客", () -> clickSystemListener.toFK());
        addEntry(header, "粉丝", () -> clickSystemListener.toFS());
        root.addView(header);
        conversationListLayout = new EaseConversationListLayout(context);
        root.addView(conversationListLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /** Loads the list and starts following new messages. */
    public void initData() {
        conversationListLayout.loadDefaultData();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onDestroyView() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroyView();
    }

    /** Hook: the conversation at this position was tapped. The base does nothing. */
    public void onItemClick(View view, int position) {
    }

    public void setClickSystemListener(ClickSystemListener clickSystemListener) {
        this.clickSystemListener = clickSystemListener;
    }

    private void addEntry(LinearLayout header, String name, Runnable action) {
        TextView entry = new TextView(header.getContext());
        int padding = dp(12);
        entry.setPadding(0, padding, 0, padding);
        entry.setGravity(Gravity.CENTER);
        entry.setText(name);
        entry.setOnClickListener(v -> {
            if (clickSystemListener != null) {
                action.run();
            }
        });
        header.addView(entry, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** The header entries: system notices, customer service, visitors, fans. */
    public interface ClickSystemListener {

        void toSystem();

        void toKefu();

        void toFK();

        void toFS();
    }

    /** A list row: the conversation ({@link #getInfo()}) and the time of its last message. */
    public static class EaseConversationInfo {

        private final Object info;
        private final long timestamp;

        EaseConversationInfo(Object info, long timestamp) {
            this.info = info;
            this.timestamp = timestamp;
        }

        public Object getInfo() {
            return info;
        }

        /** Milliseconds; 0 for a conversation without messages. */
        public long getTimestamp() {
            return timestamp;
        }
    }

    /** The list of conversations. */
    public class EaseConversationListLayout extends RecyclerView {

        private final EaseConversationListAdapter adapter = new EaseConversationListAdapter();

        EaseConversationListLayout(Context context) {
            super(context);
            setLayoutManager(new LinearLayoutManager(context));
            setAdapter(adapter);
        }

        /** Reloads the conversations from the chat manager, newest message first. */
        public void loadDefaultData() {
            List<EaseConversationInfo> data = new ArrayList<>();
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                EMMessage last = conversation.getLastMessage();
                data.add(new EaseConversationInfo(conversation, last == null ? 0 : last.getMsgTime()));
            }
            Collections.sort(data, (a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
            adapter.mData = data;
            adapter.notifyDataSetChanged();
        }

        /** Redraws the rows (names, unread counts) without reloading. */
        public void refreshList() {
            adapter.notifyDataSetChanged();
        }

        public EaseConversationListAdapter getListAdapter() {
            return adapter;
        }

        public EaseConversationInfo getItem(int position) {
            return adapter.mData.get(position);
        }
    }

    /** Rows of the conversation list; {@link #mData} is what is shown. */
    public class EaseConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<EaseConversationInfo> mData = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(10), dp(16), dp(10));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(context);
            name.setTextSize(16);
            name.setTextColor(Color.BLACK);
            texts.addView(name);
            TextView message = new TextView(context);
            message.setSingleLine();
            texts.addView(message);
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView unread = new TextView(context);
            unread.setPadding(dp(6), 0, dp(6), 0);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            row.addView(unread);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EMConversation conversation = (EMConversation) mData.get(position).getInfo();
            EMMessage last = conversation.getLastMessage();
            int unreadCount = conversation.getUnreadMsgCount();
            ViewGroup row = (ViewGroup) holder.itemView;
            ViewGroup texts = (ViewGroup) row.getChildAt(0);
            ((TextView) texts.getChildAt(0)).setText(EaseUserUtils.getDisplayName(null, conversation.conversationId()));
            ((TextView) texts.getChildAt(1)).setText(last == null ? "" : EaseCommonUtils.getMessageDigest(last));
            TextView unread = (TextView) row.getChildAt(1);
            unread.setText(String.valueOf(unreadCount));
            unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            row.setOnClickListener(v -> onItemClick(v, position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}
