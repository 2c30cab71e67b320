/*
 * Setters store references as given, so later changes to a content or headers array show up in the
 * request handed to NetworkApiProtocol.sendHttpRequest.
 */
package com.ellelin.mobile.api.network;

/**
 * One HTTP request as the engine describes it. For GET the content is the query string; for POST
 * it is the body, of the given content type.
 */
public class HttpRequest {
    private int retryPolicyTimeout;
    private byte[] content;
    private String url;
    private String type;
    /**
     * null until set, which differs from an empty array of headers.
     */
    private HttpHeader[] headers;
    private HttpMethodType httpMethodType;
    /**
     * Milliseconds; 0 until set.
     */
    private long callTimeoutMs;

    /**
     * Leaves every field at its default, including a null method, until the setters run.
     */
    public HttpRequest() {
    }

    /**
     * Sets only the method; url, content, type and headers stay null.
     */
    public HttpRequest(HttpMethodType httpMethodType) {
        this.httpMethodType = httpMethodType;
    }

    public long getCallTimeoutMs() {
        return callTimeoutMs;
    }

    public byte[] getContent() {
        return content;
    }

    public HttpHeader[] getHeaders() {
        return headers;
    }

    public HttpMethodType getHttpMethodType() {
        return httpMethodType;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCallTimeoutMs(long callTimeoutMs) {
        this.callTimeoutMs = callTimeoutMs;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setHeaders(HttpHeader[] headers) {
        this.headers = headers;
    }

    public void setHttpMethodType(HttpMethodType httpMethodType) {
        this.httpMethodType = httpMethodType;
    }

    public void setRetryPolicyTimeout(int retryPolicyTimeout) {
        this.retryPolicyTimeout = retryPolicyTimeout;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
