package com.chat.laty.helper;

/**
 * ThirdHttpManager 的请求回调
 */
public interface IThirdHttpListener {

    /**
     * 请求成功，response 为返回内容（字符串）
     */
    void onResponse(Object response);

    /**
     * 请求失败
     */
    void onError(Exception e);
}
