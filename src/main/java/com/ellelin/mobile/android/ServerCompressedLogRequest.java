/*
 * Builds a multipart upload with the user id and a compressed log as a binary field. send closes
 * the body and passes the request to the network API. The response handler ignores both success
 * and failure, so the caller never learns whether the upload succeeded. The target URL can be
 * replaced with a system property.
 */
package com.ellelin.mobile.android;

import com.ellelin.mobile.android.network.MultipartRequest;
import com.ellelin.mobile.api.network.HttpResponse;
import com.ellelin.mobile.api.network.HttpResponseHandler;
import com.ellelin.mobile.api.network.errors.NetworkError;

import java.io.IOException;

public class ServerCompressedLogRequest extends MultipartRequest {
    private static final String COMPRESSED_LOG_PARAM = "compressedLog";
    private static final String USER_ID_PARAM = "userId";

    public ServerCompressedLogRequest(String userId, byte[] compressedLog) throws IOException {
        addFormField("userId", userId);
        addBinaryField("compressedLog", compressedLog);
    }

    public String getUrl() {
        // The system property points runs and tests at a local server.
        return System.getProperty("klondike.logUrl", "https://logs.example/game/log/compressed");
    }

    public void send() {
        // Closes the body first, so no fields can be added after the request is handed to the
        // network API.
        closeBody();
        AndroidModules.getNetworkApi().sendHttpRequest(this, new HttpResponseHandler() {
            public void handle(HttpResponse response) {
            }

            public void onFailed(NetworkError error) {
            }
        });
    }
}
