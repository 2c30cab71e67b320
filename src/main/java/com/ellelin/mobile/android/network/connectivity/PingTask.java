/*
 * Sends one blocking HTTP request to the configured endpoint and reduces the outcome to reachable
 * or not.
 */
package com.ellelin.mobile.android.network.connectivity;

import androidx.annotation.NonNull;

import com.ellelin.mobile.android.network.AndroidNetworkApi;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PingTask {

    @NonNull
    private final PingEndpoint pingEndpoint;
    @NonNull
    private final OkHttpClient okHttpClient;

    public PingTask(
            @NonNull PingEndpoint pingEndpoint,
            @NonNull OkHttpClient okHttpClient
    ) {
        this.pingEndpoint = pingEndpoint;
        this.okHttpClient = okHttpClient;
    }

    /**
     * Blocks the calling thread until the response arrives, with timeouts taken from the supplied
     * OkHttpClient.
     */
    public boolean execute() {
        final Request.Builder requestBuilder = new Request.Builder()
                .url(pingEndpoint.getUrl());
        if (pingEndpoint.getHttpMethod() == PingEndpoint.HttpMethod.HEAD) {
            requestBuilder.head();
        } else {
            requestBuilder.get();
        }
        final Request request = requestBuilder.build();
        // try-with-resources closes the response, which releases the connection.
        try (Response response = okHttpClient.newCall(request).execute()) {
            AndroidNetworkApi.LOG.debug("Ping completed. Response code: " + response.code());
            // Any status counts as reachable, including 404 or 500, because receiving one shows
            // the server answered. Only an IOException, such as a timeout or DNS failure, yields
            // false.
            return response.code() >= 100 && response.code() <= 599;
        } catch (IOException e) {
            AndroidNetworkApi.LOG.debug("Ping failed: " + e.getMessage());
            return false;
        }
    }
}
