// Stand-in for the MMKV key-value store (com.tencent.mmkv), written from this app's calls: the app only initializes it.
package com.tencent.mmkv;

import android.content.Context;
import android.util.Log;

import java.io.File;

/** The store's entry point; the native storage itself is not available here. */
public class MMKV {
    private static final String TAG = "MMKV";

    /** Must come first; returns the root directory of the stores. */
    public static String initialize(Context context) {
        // No native library is loaded, unlike MMKV's own initialize.
        String rootDir = new File(context.getFilesDir(), "mmkv").getAbsolutePath();
        Log.i(TAG, "initialize " + rootDir);
        return rootDir;
    }
}
