// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.config;

/**
 * The server the requests go to; the request URL is {@code getHost() + api.getApi()}.
 */
public interface IRequestServer {

    String getHost();
}
