// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls: messages stay on this device.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.manager.EaseChatPresenter;
import com.hyphenate.easeui.manager.EaseNotifier;
import com.hyphenate.easeui.provider.EaseSettingsProvider;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the UI kit: starts the IM client, holds the chat presenters (told about new
 * messages), the settings and user-profile providers and the notifier.
 */
public class EaseIM {

    private static final EaseIM INSTANCE = new EaseIM();

    private Context context;
    private final List<EaseChatPresenter> chatPresenters = new ArrayList<>();
    private EaseSettingsProvider settingsProvider;
    private EaseUserProfileProvider userProvider;
    private EaseNotifier notifier;

    private EaseIM() {
    }

    public static EaseIM getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the IM client with these options. A new application context starts over
     * (presenters and providers are dropped, as in a new process).
     *
     * @return true when the kit is ready
     */
    public synchronized boolean init(Context context, EMOptions options) {
        if (context == null) {
            return false;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != this.context) {
            chatPresenters.clear();
            settingsProvider = null;
            userProvider = null;
            notifier = null;
        }
        this.context = app;
        EMClient.getInstance().init(app, options);
        return true;
    }

    public synchronized Context getContext() {
        return context;
    }

    /** Adds a presenter; it gets every message received from then on. */
    public synchronized void addChatPresenter(EaseChatPresenter presenter) {
        if (presenter == null) {
            return;
        }
        if (!chatPresenters.contains(presenter)) {
            chatPresenters.add(presenter);
        }
        EMClient.getInstance().chatManager().addMessageListener(presenter);
    }

    /** Sounds and vibration for new messages. */
    public synchronized EaseNotifier getNotifier() {
        if (notifier == null) {
            notifier = new EaseNotifier(context);
        }
        return notifier;
    }

    public synchronized void setSettingsProvider(EaseSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public synchronized EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public synchronized void setUserProvider(EaseUserProfileProvider userProvider) {
        this.userProvider = userProvider;
    }

    public synchronized EaseUserProfileProvider getUserProvider() {
        return userProvider;
    }
}
