/*
 * Records two timestamps for one exchange: when the request was sent and when its response
 * arrived; both read 0 until set.
 */
package com.ellelin.mobile.network;

public class LatencyDetails {
    private long requestSent = 0;
    private long responseReceived = 0;

    public long getRequestSent() {
        return this.requestSent;
    }

    public long getResponseReceived() {
        return this.responseReceived;
    }

    public void setRequestSent(long requestSent) {
        this.requestSent = requestSent;
    }

    public void setResponseReceived(long responseReceived) {
        this.responseReceived = responseReceived;
    }
}
