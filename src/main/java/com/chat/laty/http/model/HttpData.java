/*
 * Response envelope filled by Gson from the server's JSON. RequestHandler treats any code other
 * than 1 as a failure and throws with msg.
 */
package com.chat.laty.http.model;

/**
 * 统一接口数据结构：code 为 1 时请求成功
 */
public class HttpData<T> {

    /** 返回码 */
    private int code;
    /** 提示语 */
    private String msg;
    /** 数据 */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
