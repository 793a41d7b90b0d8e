// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls: messages stay on this device.
package com.hyphenate.easeui.manager;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseIM;

import java.util.List;

/**
 * Base for the app's presenter of incoming messages; added with
 * {@link EaseIM#addChatPresenter}, it listens to the chat manager.
 */
public class EaseChatPresenter implements EMMessageListener {

    /** Called with new messages from other users; the base does nothing. */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
    }

    /** The kit's notifier (sound and vibration). */
    public EaseNotifier getNotifier() {
        return EaseIM.getInstance().getNotifier();
    }
}
