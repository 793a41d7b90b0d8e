// Stand-in for the Agora RTM SDK (io.agora.rtm), written from this app's calls: signalling between clients of this process.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A signalling client. Clients logged in within this process find each other through a static
 * registry keyed by user id; a message to a user nobody is logged in as fails with
 * {@link #PEER_MESSAGE_ERR_PEER_UNREACHABLE}. All callbacks are posted to the main thread.
 */
public class RtmClient {
    private static final String TAG = "RtmClient";

    /** Connection states reported to {@link RtmClientListener#onConnectionStateChanged}. */
    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTING = 2;
    public static final int CONNECTION_STATE_CONNECTED = 3;
    public static final int CONNECTION_STATE_ABORTED = 5;

    /** Reasons reported with a state change. */
    public static final int CONNECTION_CHANGE_REASON_LOGIN = 1;
    public static final int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
    public static final int CONNECTION_CHANGE_REASON_REMOTE_LOGIN = 7;
    public static final int CONNECTION_CHANGE_REASON_LOGOUT = 8;

    /** Login error codes. */
    public static final int LOGIN_ERR_INVALID_ARGUMENT = 3;
    public static final int LOGIN_ERR_INVALID_TOKEN = 5;
    public static final int LOGIN_ERR_ALREADY_LOGGED_IN = 8;

    /** Peer message error codes. */
    public static final int PEER_MESSAGE_ERR_PEER_UNREACHABLE = 3;
    public static final int PEER_MESSAGE_ERR_INVALID_USERID = 6;
    public static final int PEER_MESSAGE_ERR_INVALID_MESSAGE = 7;
    public static final int PEER_MESSAGE_ERR_NOT_LOGGED_IN = 102;

    /** Logout error code. */
    public static final int LOGOUT_ERR_NOT_LOGGED_IN = 102;

    /** user id -> client logged in as that user, for the whole process. */
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();

    private final String appId;
    private final RtmClientListener listener;
    private String userId;

    private RtmClient(String appId, RtmClientListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    /** Makes a client; an empty app id is rejected. */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener)
            throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }
        return new RtmClient(appId, listener);
    }

    /** A text message to send. */
    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    /**
     * Logs in as {@code userId}. An empty token is refused (5); logging in twice is refused (8).
     * Another client of this process logged in as the same user is pushed out (state 5, reason 7).
     */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (TextUtils.isEmpty(userId)) {
            fail(callback, LOGIN_ERR_INVALID_ARGUMENT, "invalid user id");
            return;
        }
        // An empty token is refused with 5 here, whereas the RTM SDK accepts a null token for an
        // app id without a certificate.
        if (TextUtils.isEmpty(token)) {
            fail(callback, LOGIN_ERR_INVALID_TOKEN, "invalid token");
            return;
        }
        RtmClient previous;
        synchronized (ONLINE) {
            if (this.userId != null) {
                fail(callback, LOGIN_ERR_ALREADY_LOGGED_IN, "already logged in");
                return;
            }
            previous = ONLINE.put(userId, this);
            if (previous != null) {
                previous.userId = null;
            }
            this.userId = userId;
        }
        Log.i(TAG, "login " + userId);
        if (previous != null) {
            previous.stateChanged(CONNECTION_STATE_ABORTED, CONNECTION_CHANGE_REASON_REMOTE_LOGIN);
        }
        // There is no network, so CONNECTING is followed at once by CONNECTED; this stub never
        // reports reconnecting (4) or a login timeout, as the SDK can.
        stateChanged(CONNECTION_STATE_CONNECTING, CONNECTION_CHANGE_REASON_LOGIN);
        stateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
        succeed(callback);
    }

    /** Logs out; the listener sees state 1 (disconnected), reason 8. */
    public void logout(ResultCallback<Void> callback) {
        synchronized (ONLINE) {
            if (userId == null) {
                fail(callback, LOGOUT_ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            ONLINE.remove(userId);
            Log.i(TAG, "logout " + userId);
            userId = null;
        }
        stateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGE_REASON_LOGOUT);
        succeed(callback);
    }

    /**
     * Delivers the message to the client logged in as {@code peerId}: its listener's
     * onMessageReceived gets a copy, then the callback succeeds. Fails with 102 when this client is
     * not logged in and 3 when the peer is not online. {@code options} may be null.
     */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options,
                                  ResultCallback<Void> callback) {
        final String from;
        final RtmClient peer;
        synchronized (ONLINE) {
            from = userId;
            peer = TextUtils.isEmpty(peerId) ? null : ONLINE.get(peerId);
        }
        if (from == null) {
            fail(callback, PEER_MESSAGE_ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (TextUtils.isEmpty(peerId)) {
            fail(callback, PEER_MESSAGE_ERR_INVALID_USERID, "invalid peer id");
            return;
        }
        if (message == null || message.getText() == null) {
            fail(callback, PEER_MESSAGE_ERR_INVALID_MESSAGE, "invalid message");
            return;
        }
        if (peer == null) {
            fail(callback, PEER_MESSAGE_ERR_PEER_UNREACHABLE, "peer offline");
            return;
        }
        final RtmMessage copy = new RtmMessage(message.getText());
        Log.i(TAG, "message " + from + " -> " + peerId + ": " + copy.getText());
        post(new Runnable() {
            @Override
            public void run() {
                if (peer.listener != null) {
                    peer.listener.onMessageReceived(copy, from);
                }
            }
        });
        succeed(callback);
    }

    /** The app id given at creation. */
    public String getAppId() {
        return appId;
    }

    private static void post(Runnable task) {
        // Every listener event and result callback runs on the main thread here, whereas the RTM
        // SDK calls them on its own thread, so code that works here without switching threads may
        // not with the SDK.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Only connection state changes and peer messages are ever raised here; onTokenExpired,
     * onTokenPrivilegeWillExpire and onPeersOnlineStatusChanged are never called, unlike in the
     * SDK.
     */
    private void stateChanged(final int state, final int reason) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectionStateChanged(state, reason);
            }
        });
    }

    private static void succeed(final ResultCallback<Void> callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
            }
        });
    }

    private static void fail(final ResultCallback<Void> callback, int code, String description) {
        Log.w(TAG, "error " + code + " " + description);
        if (callback == null) {
            return;
        }
        final ErrorInfo info = new ErrorInfo(code, description);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(info);
            }
        });
    }
}
