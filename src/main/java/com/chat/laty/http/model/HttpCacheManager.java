/*
 * Stores the last successful responses in a preferences file through SPUtils. Each key is built
 * from the API path, the serialized request object and the current token. RequestHandler reads and
 * writes through getKey, and deleteByUrlFuzzyMatch drops every entry under a path.
 */
package com.chat.laty.http.model;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;

/**
 * 请求缓存：以接口路径加参数与账号 token 为键，保存上一次成功的返回
 */
public final class HttpCacheManager {

    private static final String FILE = "http_cache";
    private static final Gson GSON = new Gson();

    private HttpCacheManager() {}

    /**
     * 接口路径、其参数与当前账号 token 组成的缓存键（换账号后不取前一账号的缓存）
     */
    public static String getKey(IRequestApi api) {
        return api.getApi() + "?" + GSON.toJson(api) + "&token=" + EasyConfig.getInstance().getParams().get("token");
    }

    public static String getCache(String key) {
        return SPUtils.getInstance(FILE).getString(key, null);
    }

    public static void putCache(String key, String value) {
        SPUtils.getInstance(FILE).put(key, value);
    }

    /**
     * 删除该接口路径下的全部缓存（item 为数据已变的条目，各页缓存都可能含有它）
     */
    public static void deleteByUrlFuzzyMatch(String url, Object item) {
        SPUtils cache = SPUtils.getInstance(FILE);
        for (String key : cache.getAll().keySet()) {
            // Keys begin with the API path, so this prefix match removes every parameter and token
            // variant stored for it.
            if (key.startsWith(url)) {
                cache.remove(key);
            }
        }
    }
}
