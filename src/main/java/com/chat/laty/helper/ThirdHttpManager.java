/*
 * Sends an asynchronous GET and delivers the result on the Looper the caller was on. The handler
 * is captured before enqueueing because OkHttp calls back on its own threads. Success and every
 * failure, including a malformed URL, are posted through it, so the listener always runs later on
 * that thread.
 */
package com.chat.laty.helper;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 第三方地址的异步 GET 请求（如支付结果查询），结果回到发起请求的线程
 */
public final class ThirdHttpManager {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private ThirdHttpManager() {}

    /**
     * 异步 GET url，成功时把返回内容交给 listener.onResponse。
     * 回调在调用线程的 Looper 上执行（该线程没有 Looper 时在主线程）
     */
    public static void getAsync(String url, IThirdHttpListener listener) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Handler handler = new Handler(looper);
        Request request;
        try {
            // An unparseable URL makes the builder throw; the error is still reported
            // asynchronously, like the network failures.
            request = new Request.Builder().url(url).get().build();
        } catch (Exception e) {
            handler.post(() -> listener.onError(e));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> listener.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read on the OkHttp thread, and a missing body becomes an empty
                    // string. The finally block closes the response after success or failure.
                    String body = response.body() != null ? response.body().string() : "";
                    handler.post(() -> listener.onResponse(body));
                } catch (IOException e) {
                    handler.post(() -> listener.onError(e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
