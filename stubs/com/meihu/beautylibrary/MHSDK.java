// Stand-in for the MeiHu beauty SDK (com.meihu), written from this app's calls: a beauty renderer that passes frames through unchanged.
package com.meihu.beautylibrary;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

/** Licence start of the beauty SDK. */
public final class MHSDK {
    private static final String TAG = "MHSDK";
    private static boolean initialized;

    private MHSDK() {
    }

    /** Starts the SDK with the app's key and secret; empty ones are refused. */
    public static void init(Application application, String appKey, String appSecret) {
        if (application == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e(TAG, "init refused: missing application, key or secret");
            return;
        }
        initialized = true;
        Log.i(TAG, "init " + appKey);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
