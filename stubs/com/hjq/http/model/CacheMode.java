// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.model;

/**
 * DEFAULT: no cache. USE_CACHE_FIRST: deliver the cached result first, then the fresh one.
 */
public enum CacheMode {
    DEFAULT,
    USE_CACHE_FIRST
}
