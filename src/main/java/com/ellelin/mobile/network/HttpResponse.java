package com.ellelin.mobile.network;

/**
 * The older network layer's response: status, body and content type. {@code UnzippedHttpResponse}
 * implements it.
 */
public interface HttpResponse {
    String contentType();

    byte[] getResult();

    @Deprecated
    String getResultAsString();

    int statusCode();

    String statusMessage();
}
