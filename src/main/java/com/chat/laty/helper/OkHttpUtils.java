/*
 * Runs a GET through one shared OkHttpClient and converts the body to the type named by the
 * callback subclass. The outcome is delivered on the main thread. ResultCallback captures that
 * type when it is constructed, and get reads the type on OkHttp's background thread before
 * posting.
 */
package com.chat.laty.helper;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 直接访问第三方接口：GET 后把返回解析成回调要的类型，在主线程回调
 */
public final class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private OkHttpUtils() {}

    public static <T> void get(String url, ResultCallback<T> callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HANDLER.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    // A String target returns the raw body without Gson; any other type is parsed.
                    // Read and parse errors both go to onFailure.
                    T result = callback.mType == String.class ? (T) body : GSON.fromJson(body, callback.mType);
                    HANDLER.post(() -> callback.onSuccess(result));
                } catch (Exception e) {
                    HANDLER.post(() -> callback.onFailure(e));
                }
            }
        });
    }

    /**
     * Must be subclassed with a concrete type argument, as in an anonymous new
     * ResultCallback<Foo>(){}. Otherwise the ParameterizedType cast in mType's initializer fails.
     */
    public abstract static class ResultCallback<T> {

        /** 子类写明的返回类型 */
        private final Type mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        public abstract void onSuccess(T response);

        public abstract void onFailure(Exception e);
    }
}
