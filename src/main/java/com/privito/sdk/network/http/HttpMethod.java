/*
 * The two verbs a request can use, GET and POST.
 */
package com.privito.sdk.network.http;

public enum HttpMethod {
    GET, POST
}
