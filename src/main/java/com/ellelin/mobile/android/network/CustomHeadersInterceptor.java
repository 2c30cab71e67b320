/*
 * Copies user-defined headers onto each outgoing request that does not already carry them. Headers
 * the caller set on the request take priority over the configured ones.
 */
package com.ellelin.mobile.android.network;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This interceptor adds user-defined http headers to requests that do not already carry them.
 */
class CustomHeadersInterceptor implements Interceptor {
    private final Map<String, String> customHeaders;

    public CustomHeadersInterceptor(Map<String, String> headers) {
        customHeaders = headers;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();

        // With no configured headers, the request goes on unchanged.
        if (customHeaders == null || customHeaders.isEmpty()) {
            return chain.proceed(requestBuilder.build());
        }

        for (String key : customHeaders.keySet()) {
            String value = customHeaders.get(key);

            // The check runs against the original request. OkHttp matches header names
            // case-insensitively, so an existing "accept" header blocks a configured "Accept".
            boolean isHeaderAbsent = chain.request().header(key) == null;

            // Entries with a null value are skipped instead of clearing the header.
            if (isHeaderAbsent && value != null) {
                requestBuilder.header(key, value);
            }
        }

        return chain.proceed(requestBuilder.build());
    }
}
