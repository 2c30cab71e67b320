/*
 * Immutable bundle of the ping endpoint and the two polling delays, in milliseconds, that
 * InternetConnectivityProvider passes to InternetConnectivityObserver. Values are stored as given,
 * without range checks.
 */
package com.ellelin.mobile.android.network.connectivity;

import androidx.annotation.NonNull;

public final class PingConfiguration {

    private final long pingIntervalMs;
    @NonNull
    private final PingEndpoint pingEndpoint;
    /**
     * This delay is used after a failed ping instead of pingIntervalMs.
     */
    private final long pingIntervalAfterFailedCheckMs;

    public PingConfiguration(@NonNull PingEndpoint pingEndpoint, long pingIntervalMs, long pingIntervalAfterFailedCheckMs) {
        this.pingEndpoint = pingEndpoint;
        this.pingIntervalMs = pingIntervalMs;
        this.pingIntervalAfterFailedCheckMs = pingIntervalAfterFailedCheckMs;
    }

    @NonNull
    public PingEndpoint getPingEndpoint() {
        return pingEndpoint;
    }

    public long getPingIntervalAfterFailedCheckMs() {
        return pingIntervalAfterFailedCheckMs;
    }

    public long getPingIntervalMs() {
        return pingIntervalMs;
    }

}
