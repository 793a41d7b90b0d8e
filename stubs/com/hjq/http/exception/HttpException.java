// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.exception;

/**
 * A failed request.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
