// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.config;

import com.hjq.http.model.CacheMode;

/**
 * Implemented by a request that wants its reply cached.
 */
public interface IRequestCache {

    CacheMode getCacheMode();

    /** How long a cached reply stays valid, for the handler to judge. */
    long getCacheTime();
}
