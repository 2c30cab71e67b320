/*
 * Gets the HttpResponse for a request passed to sendHttpRequest, or the NetworkError when it
 * fails.
 */
package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.NetworkError;

public interface HttpResponseHandler {
    void handle(HttpResponse response);

    void onFailed(NetworkError error);
}
