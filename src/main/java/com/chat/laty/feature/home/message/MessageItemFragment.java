/*
 * Shows the chat SDK's conversation list and keeps it current by reloading it on every resume and
 * whenever certain app-wide bus events arrive. initData calls the base setup first, then
 * subscribes to events that either reload the list, refresh it, or delete conversations older than
 * three, seven or fifteen days (or all of them) and then reload. The same method installs handlers
 * for the system, customer-service, visitor and fans entries. A tapped conversation opens the chat
 * screen with its id and chat type. The observers are bound to this fragment's lifecycle, so
 * LiveEventBus stops delivering to them once the fragment is destroyed.
 */
package com.chat.laty.feature.home.message;

import android.content.Intent;
import android.text.format.DateUtils;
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
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.modules.conversation.EaseConversationListFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Builds on the SDK's conversation list fragment, which supplies conversationListLayout and the
 * click hooks used below.
 */
public class MessageItemFragment extends EaseConversationListFragment implements LifecycleObserver {

    /**
     * Factory taking no arguments, so every instance starts in the same state and gets its data
     * from initData and onResume.
     */
    public static MessageItemFragment getInstance() {
        return new MessageItemFragment();
    }



    @Override
    public void initData() {
        super.initData();
        //接收到消息
        LiveEventBus.get("receive_msg", String.class)
                .observe(MessageItemFragment.this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        // A new message reloads the whole list rather than patching one row, and
                        // the event's string payload is ignored.
                        conversationListLayout.loadDefaultData();
                    }
                });


        //刷新用户信息
        LiveEventBus.get("refresh_user", String.class)
                .observe(MessageItemFragment.this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        // Unlike the message event, this calls refreshList on the items already
                        // held instead of loading them again.
                        conversationListLayout.refreshList();
                    }
                });


        //三天清理
        LiveEventBus.get("clear_three_days", String.class)
                .observe(MessageItemFragment.this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        // Walks the adapter's current items and deletes each conversation whose
                        // timestamp is more than three days old, with true also deleting its
                        // messages. The cutoff is 3 × 86,400,000 = 259,200,000 ms, so a
                        // conversation last active 80 hours ago (288,000,000 ms) is removed and
                        // one from 71 hours ago is kept. Because the comparison is strict, an age
                        // of exactly three days is kept.
                        for (int i = 0; i < conversationListLayout.getListAdapter().mData.size(); i++){
                            if ( (System.currentTimeMillis() - conversationListLayout.getListAdapter().mData.get(i).getTimestamp())  > (DateUtils.DAY_IN_MILLIS * 3)) {
                                // getInfo is cast to EMConversation, so every item in mData must
                                // wrap an SDK conversation or this throws.
                                EMClient.getInstance().chatManager().deleteConversation(((EMConversation) conversationListLayout.getListAdapter().mData.get(i).getInfo()).conversationId(),
                                        true);
                            }
                        }
                        // The reload comes after the loop, so the list redraws once with whatever
                        // remains.
                        conversationListLayout.loadDefaultData();
                    }
                });


        //7天清理
        LiveEventBus.get("clear_seven_days", String.class)
                .observe(MessageItemFragment.this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        for (int i = 0; i < conversationListLayout.getListAdapter().mData.size(); i++){
                            // Same sweep as the three-day one, with a cutoff of 604,800,000 ms.
                            if ( (System.currentTimeMillis() - conversationListLayout.getListAdapter().mData.get(i).getTimestamp())  > (DateUtils.DAY_IN_MILLIS * 7)) {
                                EMClient.getInstance().chatManager().deleteConversation(((EMConversation) conversationListLayout.getListAdapter().mData.get(i).getInfo()).conversationId(),
                                        true);
                            }
                        }
                        conversationListLayout.loadDefaultData();
                    }
                });

        //15天清理
        LiveEventBus.get("clear_fifteen_days", String.class)
                .observe(MessageItemFragment.this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        for (int i = 0; i < conversationListLayout.getListAdapter().mData.size(); i++){
                            // Same sweep with a cutoff of 1,296,000,000 ms, which stays exact
                            // because DAY_IN_MILLIS is a long.
                            if ( (System.currentTimeMillis() - conversationListLayout.getListAdapter().mData.get(i).getTimestamp())  > (DateUtils.DAY_IN_MILLIS * 15)) {
                                EMClient.getInstance().chatManager().deleteConversation(((EMConversation) conversationListLayout.getListAdapter().mData.get(i).getInfo()).conversationId(),
                                        true);
                            }
                        }
                        conversationListLayout.loadDefaultData();
                    }
                });


        LiveEventBus.get("clear_all_days", String.class)
                .observe(MessageItemFragment.this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        // There is no age check here: every conversation in the adapter is deleted
                        // along with its messages before the reload.
                        for (int i = 0; i < conversationListLayout.getListAdapter().mData.size(); i++){
                                EMClient.getInstance().chatManager().deleteConversation(((EMConversation) conversationListLayout.getListAdapter().mData.get(i).getInfo()).conversationId(),
                                        true);
                        }
                        conversationListLayout.loadDefaultData();
                    }
                });



        // Each method below handles a tap on one of the fixed entries exposed by the base list.
        setClickSystemListener(new EaseConversationListFragment.ClickSystemListener() {
            @Override
            public void toSystem() {
                //系统消息
                startActivity(new Intent(getActivity(), OfficialNoticeActivity.class));
            }

            @Override
            public void toKefu() {
                //客服
                ChatMessageActivity.Companion.actionStart(getActivity(), AppConfig.HX_KEFU_NAME, 1);
            }

            @Override
            public void toFK() {
                // 访客  判断是VIP 或者  公会
                if (SpConfigUtils.getIsVIP() > 0 || SpConfigUtils.getGuildId() > 0) {
                    startActivity(new Intent(getActivity(), VisitorActivity.class));
                } else {
                    ToastUtils.show("暂无权限，请开通VIP");
                }
            }

            @Override
            public void toFS() {
                //粉丝
                startActivity(new Intent(getActivity(), FansActivity.class));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while another screen was in front.
        conversationListLayout.loadDefaultData();
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // The super call runs first so the base handling still happens. The cast makes the same
        // EMConversation assumption as the cleanup sweeps.
        EMConversation conversation = (EMConversation)conversationListLayout.getItem(position).getInfo();
        Log.e("会话ID", conversation.conversationId());
        // The chat type is derived from the conversation itself, unlike the customer-service and
        // unread-list paths, which pass 1.
        ChatMessageActivity.Companion.actionStart(getActivity(), conversation.conversationId(),
                EaseCommonUtils.getChatType(conversation));
    }
}
