// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.listener;

import com.hjq.http.config.IRequestApi;

/**
 * Forwards every callback to a wrapped listener (which may be null); subclasses override what
 * they handle themselves. Its type argument gives the result type.
 */
public class HttpCallbackProxy<T> implements OnHttpListener<T> {

    @SuppressWarnings("rawtypes")
    private final OnHttpListener mListener;

    @SuppressWarnings("rawtypes")
    public HttpCallbackProxy(OnHttpListener listener) {
        mListener = listener;
    }

    @Override
    public void onHttpStart(IRequestApi api) {
        if (mListener != null) {
            mListener.onHttpStart(api);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHttpSuccess(T result) {
        if (mListener != null) {
            mListener.onHttpSuccess(result);
        }
    }

    @Override
    public void onHttpFail(Throwable throwable) {
        if (mListener != null) {
            mListener.onHttpFail(throwable);
        }
    }

    @Override
    public void onHttpEnd(IRequestApi api) {
        if (mListener != null) {
            mListener.onHttpEnd(api);
        }
    }
}
