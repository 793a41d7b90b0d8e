/*
 * Leaves onHttpFail empty, so failures are ignored unless a subclass overrides it.
 */
package com.chat.laty.hayne;

import com.hjq.http.listener.OnHttpListener;

public abstract class MyHttpListener<T> implements OnHttpListener<T> {

    @Override
    public void onHttpFail(Throwable throwable) {}
}
