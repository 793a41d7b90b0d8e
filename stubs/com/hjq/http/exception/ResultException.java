// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.exception;

/**
 * The server answered but reported a failure; {@link #getData()} holds the parsed reply.
 */
public class ResultException extends HttpException {

    private final Object mData;

    public ResultException(String message, Object data) {
        super(message);
        mData = data;
    }

    public Object getData() {
        return mData;
    }
}
