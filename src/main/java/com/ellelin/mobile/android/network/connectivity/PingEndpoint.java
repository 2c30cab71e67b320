/*
 * Immutable pair of URL and HTTP method describing the request that PingTask sends.
 */
package com.ellelin.mobile.android.network.connectivity;

import androidx.annotation.NonNull;

public final class PingEndpoint {

    @NonNull
    private final HttpMethod httpMethod;
    @NonNull
    private final String url;

    public PingEndpoint(@NonNull String url, @NonNull HttpMethod httpMethod) {
        this.url = url;
        this.httpMethod = httpMethod;
    }

    @NonNull
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public enum HttpMethod {
        /**
         * PingTask sends HEAD for HEAD and GET for any other value.
         */
        GET, HEAD
    }
}
