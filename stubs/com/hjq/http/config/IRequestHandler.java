// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Turns replies into results and failures into the exceptions the listeners see.
 * All methods are called on a worker thread.
 */
public interface IRequestHandler {

    /** Parses the reply into {@code type}; throws when the reply means failure. */
    Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception;

    /** Maps a failure (network error, exception from requestSucceed) to the one given to onHttpFail. */
    Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e);

    /** Returns a cached result for a cache-first request, or null. */
    default Object readCache(LifecycleOwner lifecycle, IRequestApi api, Type type) {
        return null;
    }

    /** Stores the result of a successful cache-first request; returns whether it was stored. */
    default boolean writeCache(LifecycleOwner lifecycle, IRequestApi api, Response response, Object result) {
        return false;
    }
}
