// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.request;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyUtils;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestCache;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.CacheMode;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A request to the configured server. The params (see {@link EasyUtils#getParams}), the URL
 * ({@code host + api path}) and the handler are taken when {@link #request} is called; the call
 * runs on a worker thread and the listener is called on the main thread:
 * onHttpStart, then onHttpSuccess or onHttpFail, then onHttpEnd.
 */
public abstract class HttpRequest<R extends HttpRequest<?>> {

    private final LifecycleOwner mOwner;
    private IRequestApi mApi;

    HttpRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    @SuppressWarnings("unchecked")
    public R api(IRequestApi api) {
        mApi = api;
        return (R) this;
    }

    /** Builds the OkHttp request for the URL and params. */
    protected abstract Request createRequest(String url, Map<String, Object> params);

    /** Sends the request; the reply is parsed into the listener's type argument. */
    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        Map<String, Object> params = EasyUtils.getParams(mApi, config.getParams());
        // The host here always comes from the global config, and config headers are never added.
        // In EasyHttp, an api object can bring its own server, and the global headers are sent
        // with every request.
        String url = config.getServer().getHost() + mApi.getApi();
        if (config.isLogEnabled()) {
            Log.i(EasyUtils.TAG, url + " " + params);
        }
        new Task(config, mApi, url, params, listener).start();
    }

    /** One sent request, cancelled when its owner is destroyed. */
    private final class Task extends LifecycleTask {

        private final EasyConfig mConfig;
        private final IRequestHandler mHandler;
        private final IRequestApi mTaskApi;
        private final String mUrl;
        private final Map<String, Object> mParams;
        private final OnHttpListener<Object> mListener;
        private final Type mType;

        @SuppressWarnings("unchecked")
        Task(EasyConfig config, IRequestApi api, String url, Map<String, Object> params, OnHttpListener<?> listener) {
            super(HttpRequest.this.mOwner);
            mConfig = config;
            mHandler = config.getHandler();
            mTaskApi = api;
            mUrl = url;
            mParams = params;
            mListener = (OnHttpListener<Object>) listener;
            mType = EasyUtils.getResultType(listener);
        }

        void start() {
            start(() -> mListener.onHttpStart(mTaskApi));
        }

        @Override
        public void run() {
            boolean cacheFirst = mTaskApi instanceof IRequestCache
                    && ((IRequestCache) mTaskApi).getCacheMode() == CacheMode.USE_CACHE_FIRST;
            // a stored reply is the one answer; the server's reply then only refreshes the store
            Object cached = cacheFirst ? mHandler.readCache(mOwner, mTaskApi, mType) : null;
            if (cached != null) {
                deliver(() -> mListener.onHttpSuccess(cached));
            }
            try {
                Response response = execute(createRequest(mUrl, mParams));
                try {
                    if (mConfig.isLogEnabled()) {
                        Log.i(EasyUtils.TAG, mUrl + " -> " + response.code() + " "
                                + response.peekBody(1024 * 1024).string());
                    }
                    Object result = mHandler.requestSucceed(mOwner, mTaskApi, response, mType);
                    if (cacheFirst) {
                        mHandler.writeCache(mOwner, mTaskApi, response, result);
                    }
                    if (cached == null) {
                        deliver(() -> mListener.onHttpSuccess(result));
                    }
                } finally {
                    response.close();
                }
            } catch (Exception e) {
                if (mCancelled) {
                    return;
                }
                if (mConfig.isLogEnabled()) {
                    Log.w(EasyUtils.TAG, mUrl + " failed", e);
                }
                Exception failure = mHandler.requestFail(mOwner, mTaskApi, e);
                if (cached == null) {
                    deliver(() -> mListener.onHttpFail(failure));
                }
            }
            end(() -> mListener.onHttpEnd(mTaskApi));
        }

        /** Sends the request, again up to the retry count when it fails with an IOException. */
        private Response execute(Request request) throws IOException {
            IOException failure = null;
            for (int i = 0; i <= mConfig.getRetryCount(); i++) {
                if (mCancelled) {
                    break;
                }
                mCall = mConfig.getClient().newCall(request);
                try {
                    return mCall.execute();
                } catch (IOException e) {
                    failure = e;
                }
            }
            throw failure != null ? failure : new IOException("Canceled");
        }

    }
}
