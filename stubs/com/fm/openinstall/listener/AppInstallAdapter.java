// Stand-in for the OpenInstall SDK (com.fm.openinstall), written from this app's calls: install attribution, which has no referrer here, so every install is organic.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

/** Receives the install's attribution; called on the main thread. */
public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
