// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Global settings of the network layer: client, server, handler, retries and params sent with
 * every request. Built with {@link #with(OkHttpClient)} and installed with {@link #into()}.
 */
public final class EasyConfig {

    private static volatile EasyConfig sInstance;

    private final OkHttpClient mClient;
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    private boolean mLogEnabled;
    private int mRetryCount;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    /** The installed config; throws if {@link #into()} has not been called yet. */
    public static EasyConfig getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("EasyConfig.with(...).into() has not been called");
        }
        return sInstance;
    }

    public EasyConfig setLogEnabled(boolean enabled) {
        mLogEnabled = enabled;
        return this;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    /** How many times a request that failed with an IOException is sent again. */
    public EasyConfig setRetryCount(int count) {
        mRetryCount = count;
        return this;
    }

    /** Adds or replaces a param sent with every request; a null value is not sent. */
    public EasyConfig addParam(String key, String value) {
        synchronized (mParams) {
            mParams.put(key, value);
        }
        return this;
    }

    /** Makes this the config every request uses. */
    public void into() {
        sInstance = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    /** A copy of the global params. */
    public Map<String, String> getParams() {
        synchronized (mParams) {
            return new LinkedHashMap<>(mParams);
        }
    }
}
