// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.util.PathUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM client. It keeps the logged-in user (remembered in SharedPreferences once
 * {@link #init} has a context) and hands out the chat, contact and user-info managers, which
 * keep everything on this device. A new application context in {@link #init} counts as a new
 * process: the in-memory state starts over.
 */
public class EMClient {

    private static final String TAG = "EMClient";
    private static final String PREFS = "hyphenate_client";
    private static final String KEY_USER = "current_user";
    private static final EMClient INSTANCE = new EMClient();

    private Context context;
    private EMOptions options = new EMOptions();
    private boolean debugMode;
    private String currentUser;
    private EMChatManager chatManager = new EMChatManager();
    private EMContactManager contactManager = new EMContactManager();
    private EMUserInfoManager userInfoManager = new EMUserInfoManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Starts the client for this application and restores a user who did not log out. */
    public synchronized void init(Context context, EMOptions options) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != this.context) {
            chatManager = new EMChatManager();
            contactManager = new EMContactManager();
            userInfoManager = new EMUserInfoManager();
            connectionListeners.clear();
        }
        this.context = app;
        this.options = options != null ? options : new EMOptions();
        PathUtil.getInstance().initDirs(app);
        currentUser = prefs().getString(KEY_USER, null);
        log("init appKey=" + this.options.getAppKey() + " user=" + currentUser);
    }

    public Context getContext() {
        return context;
    }

    public EMOptions getOptions() {
        return options;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Logs in: any non-empty user name works (there is no server to check the password). The
     * user is remembered and every connection listener gets onConnected.
     */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            if (username == null || username.trim().isEmpty()) {
                fail(callback, EMError.INVALID_USER_NAME, "Username is empty");
                return;
            }
            if (currentUser != null && !currentUser.equals(username)) {
                fail(callback, EMError.USER_ALREADY_LOGIN, "User " + currentUser + " is already logged in");
                return;
            }
            currentUser = username;
            if (context != null) {
                prefs().edit().putString(KEY_USER, username).apply();
            }
            log("login " + username);
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Logs out the current user; conversations stay on this device for the next login. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        int code = logout(unbindToken);
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onError(code, "User is not logged in");
        }
    }

    /** @return 0 on success, otherwise an {@link EMError} code */
    public synchronized int logout(boolean unbindToken) {
        if (currentUser == null) {
            return EMError.USER_NOT_LOGIN;
        }
        log("logout " + currentUser);
        currentUser = null;
        if (context != null) {
            prefs().edit().remove(KEY_USER).apply();
        }
        return 0;
    }

    /** True when a user is logged in (and has not logged out since, even across restarts). */
    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /**
     * Here this is true whenever a user is logged in, exactly like isLoggedInBefore; in the
     * Easemob SDK it reports the live server connection, which can be down while a user is still
     * logged in.
     */
    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    /** The logged-in user name, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public synchronized EMChatManager chatManager() {
        return chatManager;
    }

    public synchronized EMContactManager contactManager() {
        return contactManager;
    }

    public synchronized EMUserInfoManager userInfoManager() {
        return userInfoManager;
    }

    /** Key for per-user data: the current user, or "" when nobody is logged in. */
    synchronized String owner() {
        return currentUser == null ? "" : currentUser;
    }

    void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void fail(EMCallBack callback, int code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
