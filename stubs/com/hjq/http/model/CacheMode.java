// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.model;

/**
 * DEFAULT: no cache. USE_CACHE_FIRST: deliver the cached result if there is one (the fresh one
 * only refreshes the cache), else the fresh one.
 */
public enum CacheMode {
    /**
     * EasyHttp's own enum has more modes, such as USE_CACHE_ONLY.
     */
    DEFAULT,
    USE_CACHE_FIRST
}
