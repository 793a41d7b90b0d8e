/*
 * Shows the conversation list with app-specific entry points. initData subscribes to two event-bus
 * events that reload or refresh the list, and wires the system header's buttons to the notice,
 * support chat, visitor and fan screens. The list is also reloaded on each resume, and tapping a
 * row opens the chat activity for that conversation's id and chat type.
 */
package com.chat.laty.feature.home.message;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;

import com.chat.laty.feature.home.me.FansActivity;
import com.chat.laty.feature.home.me.VisitorActivity;
import com.chat.laty.other.AppConfig;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.activity.ChatMessageActivity;
import com.chat.laty.ui.activity.OfficialNoticeActivity;
import com.hjq.toast.ToastUtils;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.modules.conversation.EaseConversationListFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class MessageChatFragment extends EaseConversationListFragment implements LifecycleObserver {
    /**
     * Returns a new fragment on each call, not a shared instance.
     */
    public static MessageChatFragment getInstance() {
        return new MessageChatFragment();
    }
    @Override
    public void initData() {
        super.initData();

        // ChatFragment posts receive_msg from its initData, so opening a chat reloads this list.
        LiveEventBus.get("receive_msg", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                conversationListLayout.loadDefaultData();
            }
        });
        LiveEventBus.get("refresh_user", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                conversationListLayout.refreshList();
            }
        });

        setClickSystemListener(new ClickSystemListener() {
            @Override
            public void toSystem() {
                startActivity(new Intent(getActivity(), OfficialNoticeActivity.class));
            }

            @Override
            public void toKefu() {
                ChatMessageActivity.Companion.actionStart(getActivity(), AppConfig.HX_KEFU_NAME,1);
            }
            @Override
            public void toFK() {
                // The visitor list is open to VIP users and to users whose guild id is above 0;
                // everyone else gets a toast asking them to become VIP.
                if (SpConfigUtils.getIsVIP()>0||SpConfigUtils.getGuildId()>0){
                    startActivity(new Intent(getActivity(), VisitorActivity.class));
                }else{
                    ToastUtils.show("暂无权限，请开通VIP");
                }
            }

            @Override
            public void toFS() {
                startActivity(new Intent(getActivity(), FansActivity.class));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        conversationListLayout.loadDefaultData();
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The row's info object is cast to an EMConversation, whose id and chat type choose the
        // chat to open.
        EMConversation emConversation= (EMConversation) conversationListLayout.getItem(position).getInfo();
        Log.e("会话ID",emConversation.conversationId());
        ChatMessageActivity.Companion.actionStart(getActivity(), emConversation.conversationId(), EaseCommonUtils.getChatType(emConversation));
    }

}
