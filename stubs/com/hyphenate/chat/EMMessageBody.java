// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.chat;

/**
 * The content of a message; see the subclasses for each message type.
 */
public abstract class EMMessageBody {
}
