// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Told about messages arriving on this device and messages this device has sent.
 */
public interface EMMessageListener {

    /** New messages from other users, already stored in their conversations. */
    void onMessageReceived(List<EMMessage> messages);

    /** A message of this device was sent (status SUCCESS) and stored in its conversation. */
    default void onMessageSent(EMMessage message) {
    }
}
