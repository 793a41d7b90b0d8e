// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate;

/**
 * Result of an operation without a value. Called on the calling thread.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    /** Progress of a long operation; most operations here finish at once and never call it. */
    default void onProgress(int progress, String status) {
    }
}
