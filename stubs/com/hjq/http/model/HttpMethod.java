// Stand-in for the EasyHttp library (com.hjq.http), written from this app's calls.
package com.hjq.http.model;

public enum HttpMethod {
    /**
     * EasyHttp's own enum has more methods, such as PUT and DELETE.
     */
    GET,
    POST
}
