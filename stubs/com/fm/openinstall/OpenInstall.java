// Stand-in for the OpenInstall SDK (com.fm.openinstall), written from this app's calls: install attribution, which has no referrer here, so every install is organic.
package com.fm.openinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

/**
 * Install attribution. Nothing referred this install, so {@link #getInstall} always answers
 * with empty data (no channel, no parameters); the answer still comes, on the main thread.
 */
public final class OpenInstall {
    private static final String TAG = "OpenInstall";
    private static boolean preInitialized;
    private static boolean initialized;

    private OpenInstall() {
    }

    /** First step of the start; call before {@link #init}. */
    public static void preInit(Context context) {
        preInitialized = true;
        Log.i(TAG, "preInit");
    }

    public static void init(Context context) {
        if (!preInitialized) {
            Log.w(TAG, "init without preInit");
        }
        initialized = true;
        Log.i(TAG, "init");
    }

    /** Reports the install's attribution to {@code adapter}. */
    public static void getInstall(final AppInstallAdapter adapter) {
        if (!initialized) {
            Log.w(TAG, "getInstall before init");
        }
        if (adapter == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always empty channel and data, whereas the real SDK fetches the install's
                // attribution from its service; the answer still arrives on the main thread.
                adapter.onInstall(new AppData("", ""));
            }
        });
    }

    /** Records that the user registered (counted for the channel; nothing to count here). */
    public static void reportRegister() {
        Log.i(TAG, "reportRegister");
    }
}
