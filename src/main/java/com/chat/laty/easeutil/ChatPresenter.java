/*
 * Receives incoming chat messages as the EaseUI presenter and passes them on over LiveEventBus.
 * Every batch posts empty "receive_msg" and "refresh_msg" events. Each message from someone other
 * than the stored user goes out on "send_msg_dialog". Custom messages with a non-empty "gift_svga"
 * param become a GiftSvgaBean on "send_msg_svga". The one instance from getInstance is what
 * HxInitHelper.initEaseUI registers with EaseIM.
 */
package com.chat.laty.easeutil;

import android.text.TextUtils;
import android.util.Log;

import com.chat.laty.call.GiftSvgaBean;
import com.chat.laty.sp.SpConfigUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.manager.EaseChatPresenter;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatPresenter extends EaseChatPresenter {

    private static ChatPresenter instance;
    private static String TAG = "ChatPresenter";

    /**
     * Double-checked lazy creation, so every caller gets the same presenter that was registered.
     */
    public static ChatPresenter getInstance() {
        if (null == instance) {
            synchronized (ChatPresenter.class) {
                if (null == instance) {
                    instance = new ChatPresenter();
                }
            }
        }
        return instance;
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // The base presenter handles the batch before any app events are posted.
        super.onMessageReceived(messages);
        Log.e("messages", new Gson().toJson(messages));
        // Posted once per batch, not per message, and even when the list is empty.
        LiveEventBus.get("receive_msg").post("");
        LiveEventBus.get("refresh_msg").post("");
        for (EMMessage message : messages) {

            // Messages whose sender equals the stored EaseMob user name are never posted to the
            // dialog event.
            if (!message.getFrom().equals(SpConfigUtils.getEaseUserName())) {
                LiveEventBus.get("send_msg_dialog").post(message);
            }


            if (message.getType() == EMMessage.Type.CUSTOM) {
                EMCustomMessageBody emCustomMessageBody = (EMCustomMessageBody) message.getBody();
                Log.e("messages", new Gson().toJson(emCustomMessageBody.getParams()));

                HashMap<String, String> hashMap = new HashMap<>();
                Map<String, String> params = emCustomMessageBody.getParams();
                if (params != null) {
                    // The keys match those written by EaseMessageUtil.sendGiftCustomMsg. The
                    // one-argument overload sends an empty "gift_svga", so its gifts never produce
                    // an SVGA event here.
                    if (!TextUtils.isEmpty(params.get("gift_svga"))) {
                        GiftSvgaBean svgaBean = new GiftSvgaBean();
                        svgaBean.setSvgaUrl(params.get("gift_svga"));
                        svgaBean.setEaseMob(params.get("gift_send_id"));
                        svgaBean.setGiftName(params.get("gift_name"));
                        svgaBean.setGiftNum(params.get("gift_number"));
                        LiveEventBus.get("send_msg_svga").post(svgaBean);
                    }
                }
            }
            // Runs for every message, custom or not, after its events are posted.
            getNotifier().vibrateAndPlayTone(message);
        }
    }
}
