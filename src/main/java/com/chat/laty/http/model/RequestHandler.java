/*
 * Serves as the HTTP framework's request handler. requestSucceed turns a raw response into the
 * callback's type, requestFail maps exceptions to user-facing HttpExceptions, and readCache and
 * writeCache store parsed results as JSON under HttpCacheManager keys. One Gson instance does both
 * parsing and cache serialization, so cached data decodes the same way as live data.
 */
package com.chat.laty.http.model;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.ResultException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求处理：把返回解析成回调要的类型，HttpData 的 code 不为 1 时当作失败，失败信息就是服务器的 msg
 */
public final class RequestHandler implements IRequestHandler {

    private static final String TAG = "RequestHandler";
    /** 没写明类型的数字：整数读成 Integer（调用方按 Integer 判断），其余读成 Double */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(in -> {
        // Numbers in untyped positions are parsed from their text: 12 becomes Integer 12, while
        // 1.5, or 3000000000 which overflows int, falls back to Double.
        String number = in.nextString();
        try {
            return Integer.valueOf(number);
        } catch (NumberFormatException e) {
            return Double.valueOf(number);
        }
    }).create();

    public RequestHandler(Application application) {
        // 解析与判断都不依赖 Application
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        // A request for the raw Response returns before the status check and before the body is
        // read, leaving the body to the caller.
        if (Response.class.equals(type)) {
            return response;
        }
        if (!response.isSuccessful()) {
            throw new HttpException("服务器响应异常，请稍后再试（" + response.code() + "）");
        }
        ResponseBody body = response.body();
        String text = body != null ? body.string() : "";
        if (String.class.equals(type)) {
            return text;
        }
        // 监听器没有写明类型时按统一结构解析
        if (type == null || Object.class.equals(type)) {
            type = HttpData.class;
        }
        Object result;
        try {
            result = GSON.fromJson(text, type);
        } catch (JsonSyntaxException e) {
            throw new HttpException("数据解析异常，请稍后再试", e);
        }
        // Only HttpData results, including subclasses, get the code check; other types pass
        // through as parsed.
        if (result instanceof HttpData) {
            HttpData<?> model = (HttpData<?>) result;
            if (model.getCode() != 1) {
                throw new ResultException(model.getMsg(), model);
            }
        }
        return result;
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        if (e instanceof HttpException) {
            return e;
        }
        Log.e(TAG, "request failed: " + api.getApi(), e);
        // Timeout is tested before IOException because SocketTimeoutException is a subclass of it
        // and would otherwise get the network message.
        if (e instanceof SocketTimeoutException) {
            return new HttpException("服务器请求超时，请稍后再试", e);
        }
        if (e instanceof IOException) {
            return new HttpException("网络请求异常，请检查您的网络", e);
        }
        return new HttpException(e.getMessage(), e);
    }

    @Override
    public Object readCache(LifecycleOwner lifecycle, IRequestApi api, Type type) {
        String cache = HttpCacheManager.getCache(HttpCacheManager.getKey(api));
        if (cache == null) {
            return null;
        }
        // A corrupt cache entry returns null, the same as having no entry.
        try {
            return GSON.fromJson(cache, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @Override
    public boolean writeCache(LifecycleOwner lifecycle, IRequestApi api, Response response, Object result) {
        HttpCacheManager.putCache(HttpCacheManager.getKey(api), GSON.toJson(result));
        return true;
    }
}
