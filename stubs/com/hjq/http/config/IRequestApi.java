// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.config;

/**
 * A request: its path relative to the server host. Its non-null instance fields are the params.
 */
public interface IRequestApi {

    String getApi();
}
