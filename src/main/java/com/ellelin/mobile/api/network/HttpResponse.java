/*
 * Fields are final and set once by the constructor, but the result array is handed out by
 * reference, so a caller holding it can still change its bytes.
 */
package com.ellelin.mobile.api.network;

/**
 * A response read in full: status, body, content type and status message.
 */
public class HttpResponse {
    private final int statusCode;
    private final byte[] result;
    private final String contentType;
    private final String statusMessage;

    /**
     * Stores each argument as given; null values are accepted.
     */
    public HttpResponse(int statusCode, byte[] result, String contentType, String statusMessage) {
        this.statusCode = statusCode;
        this.result = result;
        this.contentType = contentType;
        this.statusMessage = statusMessage;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
