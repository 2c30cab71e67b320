/*
 * Registered through addNetworkStateListener; told whether an internet connection is available
 * after a connectivity change.
 */
package com.ellelin.mobile.api.network;

public interface NetworkStateListener {
    void onConnectivityStatusChanged(boolean isInternetConnectionAvailable);
}
