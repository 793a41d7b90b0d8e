// Stand-in for the Agora RTM SDK (io.agora.rtm), written from this app's calls: signalling between clients of this process.
package io.agora.rtm;

/** Options of a peer message. Messages here are never stored for offline peers. */
public class SendMessageOptions {
    /** Ask the service to keep the message for an offline peer (not supported here: ignored). */
    public boolean enableOfflineMessaging;
    /** Keep the message in the history (ignored). */
    public boolean enableHistoricalMessaging;
}
