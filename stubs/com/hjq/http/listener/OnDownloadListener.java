// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.listener;

import java.io.File;

/**
 * Download callbacks, all on the main thread.
 */
public interface OnDownloadListener {

    default void onDownloadStart(File file) {
    }

    /** progress in percent, 0..100; only called when the length is known. */
    default void onDownloadProgressChange(File file, int progress) {
    }

    void onDownloadSuccess(File file);

    void onDownloadFail(File file, Throwable throwable);

    default void onDownloadEnd(File file) {
    }
}
