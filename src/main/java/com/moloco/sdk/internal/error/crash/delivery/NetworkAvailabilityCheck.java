/*
 * Adapts NetworkStatus.isNetworkAvailable into a no-argument function that returns Boolean, so the
 * send use case can call it without knowing NetworkStatus. Each invoke queries the wrapped status
 * again.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import com.moloco.sdk.internal.services.NetworkStatus;

import kotlin.jvm.functions.Function0;

import unnamed.FunctionReferenceBase;

public final class NetworkAvailabilityCheck extends FunctionReferenceBase implements Function0<Boolean> {
    public NetworkAvailabilityCheck(Object obj) {
        super(0, obj, NetworkStatus.class, "isNetworkAvailable", "isNetworkAvailable()Z", 0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Boolean invoke() {
        // The receiver must be a NetworkStatus, because this cast throws ClassCastException for
        // any other object.
        return Boolean.valueOf(((NetworkStatus) this.receiver).isNetworkAvailable());
    }
}
