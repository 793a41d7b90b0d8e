// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate;

/**
 * Told when the client is connected (after a login) or loses the connection.
 */
public interface EMConnectionListener {

    void onConnected();

    /** @param errorCode why, e.g. {@link EMError#USER_LOGIN_ANOTHER_DEVICE} */
    void onDisconnected(int errorCode);
}
