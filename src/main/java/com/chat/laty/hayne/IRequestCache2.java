/*
 * Gives requests that implement it two cache defaults: read the cache first, and keep entries for
 * Integer.MAX_VALUE, widened to long.
 */
package com.chat.laty.hayne;

import com.hjq.http.config.IRequestCache;
import com.hjq.http.model.CacheMode;

public interface IRequestCache2 extends IRequestCache {
    @Override
    default CacheMode getCacheMode() {
        return CacheMode.USE_CACHE_FIRST;
    }

    /**
     * 设置缓存的有效时间
     */
    @Override
    default long getCacheTime() {
        return Integer.MAX_VALUE;
    }
}
