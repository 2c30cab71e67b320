package com.ellelin.mobile.api.network;

/**
 * Callback for a host lookup, receiving either a resolved address or a failure reason.
 */
public interface HostDNSResolverListener {
    void onFailed(String errorMessage);

    void onResolved(String ipAddress);
}
