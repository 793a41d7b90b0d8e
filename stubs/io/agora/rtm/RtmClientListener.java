// Stand-in for the Agora RTM SDK (io.agora.rtm), written from this app's calls: signalling between clients of this process.
package io.agora.rtm;

import java.util.Map;

/** Events of one {@link RtmClient}; delivered on the main thread. */
public interface RtmClientListener {

    /** The connection state changed (1 disconnected, 2 connecting, 3 connected, 4 reconnecting, 5 aborted). */
    void onConnectionStateChanged(int state, int reason);

    /** A peer sent this client a message. */
    void onMessageReceived(RtmMessage message, String peerId);

    /** The login token has expired. */
    void onTokenExpired();

    /** The login token expires soon. */
    void onTokenPrivilegeWillExpire();

    /** Online status of subscribed peers changed. */
    void onPeersOnlineStatusChanged(Map<String, Integer> status);
}
