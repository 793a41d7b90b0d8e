// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.listener;

import com.hjq.http.config.IRequestApi;

/**
 * Request callbacks, all on the main thread. T is the type the reply is parsed into.
 */
public interface OnHttpListener<T> {

    default void onHttpStart(IRequestApi api) {
    }

    void onHttpSuccess(T result);

    default void onHttpFail(Throwable throwable) {
    }

    default void onHttpEnd(IRequestApi api) {
    }
}
