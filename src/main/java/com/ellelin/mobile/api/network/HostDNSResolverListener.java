/*
 * Callback for a host lookup, receiving either a resolved address or a failure reason.
 */
package com.ellelin.mobile.api.network;

public interface HostDNSResolverListener {
    void onFailed(String reason);

    void onResolved(String address);
}
