/*
 * Lists only the conversations that have unread messages and opens a chat when one is tapped.
 * initView builds the RecyclerView and adapter around an empty list, then subscribes to the
 * message, user and refresh events. Each of those events rebuilds the list through
 * loadConversationData, and onResume does the same so the screen is current whenever it comes
 * back. loadConversationData scans every SDK conversation, keeps those with an unread count above
 * zero, and hands a new list to the adapter, attaching the empty view when none qualify.
 */
package com.chat.laty.feature.home.message;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.laty.R;
import com.chat.laty.common.MyFragment;
import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.ui.activity.ChatMessageActivity;
import com.chat.laty.ui.adapter.MessageSystemAdapter;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageUnReadFragment extends MyFragment<HomeActivity> {


    public static MessageUnReadFragment getInstance() {
        return new MessageUnReadFragment();
    }

    private RecyclerView messageUnreadRv;
    private MessageSystemAdapter messageSystemAdapter;

    private View mEmptyView;

    @Override
    protected void initView() {
        // Inflated once with no parent and reused every time the filtered list comes back empty.
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty, null);
        messageUnreadRv = findViewById(R.id.message_unread_rv);
        // Starting with an empty list lets the adapter exist before any conversation has been
        // loaded.
        mConversationList =  new ArrayList<>();
        messageUnreadRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageSystemAdapter = new MessageSystemAdapter(mConversationList);
        messageSystemAdapter.openLoadAnimation();
        messageUnreadRv.setAdapter(messageSystemAdapter);

        messageSystemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the chat by conversation id with the fixed type 1, whatever kind of
                // conversation the row holds.
                ChatMessageActivity.Companion.actionStart(getActivity(), messageSystemAdapter.getItem(position).conversationId(),
                        1);

            }
        });


        //接收到消息
        LiveEventBus.get("receive_msg", String.class)
                .observe(MessageUnReadFragment.this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        loadConversationData();
                    }
                });


        //刷新用户信息
        LiveEventBus.get("refresh_user", String.class)
                .observe(MessageUnReadFragment.this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        loadConversationData();
                    }
                });


        //刷新消息
        LiveEventBus.get("refresh_msg", String.class)
                .observe(MessageUnReadFragment.this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        loadConversationData();
                    }
                });







    }





    /**
     * Replaced rather than cleared on each load; the adapter receives the new instance through
     * setNewData.
     */
    private List<EMConversation> mConversationList;

    private void loadConversationData() {
        mConversationList = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()){
            // Example: of three conversations with unread counts 0, 2 and 5, only the last two are
            // kept, in the order the SDK map yields its values.
            if (conversation.getUnreadMsgCount() > 0) {
                mConversationList.add(conversation);
            }
        }

        Log.e("会话列表==", new Gson().toJson(mConversationList));
        messageSystemAdapter.setNewData(mConversationList);

        // Setting the empty view only on an empty result is enough, because BaseQuickAdapter shows
        // it only while it has no items.
        if (mConversationList.size() <= 0) {
            messageSystemAdapter.setEmptyView(mEmptyView);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Recomputing on resume means a conversation whose unread count has dropped to zero leaves
        // this list when the screen returns.
        loadConversationData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_unread;
    }
}
