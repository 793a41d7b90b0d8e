// Stand-in for the Bugly crash reporting SDK (com.tencent.bugly), written from this app's calls: reports are written to the log, not uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/** Crash reporting; everything goes to the log under the tag "CrashReport". */
public final class CrashReport {
    private static final String TAG = "CrashReport";

    private CrashReport() {
    }

    /**
     * Only logs; Bugly would also install its crash handler.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "initCrashReport appId=" + appId + " debug=" + isDebug);
    }
}
