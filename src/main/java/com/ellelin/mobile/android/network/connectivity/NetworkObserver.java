/*
 * Tracks networks that have the internet capability through ConnectivityManager callbacks and
 * turns them into one available/unavailable signal. Every onAvailable reports true, while onLost
 * reports false only once the tracked set is empty. start() reports false up front when there is
 * no active connected network, then registers; stop() unregisters and forgets the tracked
 * networks.
 */
package com.ellelin.mobile.android.network.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class NetworkObserver extends ConnectivityManager.NetworkCallback {

    /**
     * Keyed by Network.toString(). Touched from the connectivity callbacks and from stop(), always
     * under its own lock.
     */
    @NonNull
    private final Set<String> currentNetworks = new HashSet<>();
    @NonNull
    private final ConnectivityManager connectivityManager;
    @NonNull
    private final NetworkRequest networkRequest;
    @NonNull
    private final NetworkListener listener;

    public NetworkObserver(
            @NonNull Context context,
            @NonNull NetworkListener listener
    ) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE
        );
        // Matches any network advertising NET_CAPABILITY_INTERNET, not only the default one.
        this.networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        this.listener = listener;
    }

    public boolean hasDefaultNetworkConnection() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        synchronized (currentNetworks) {
            currentNetworks.add(network.toString());
        }
        // Reported for each network, even when others are already tracked, so the listener must
        // tolerate repeated true.
        listener.onAvailabilityChanged(true);
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        boolean noneLeft;
        synchronized (currentNetworks) {
            currentNetworks.remove(network.toString());
            noneLeft = currentNetworks.isEmpty();
        }
        if (noneLeft) {
            // Called outside the lock. Removing a network that was never added, for example after
            // stop() cleared the set, is a no-op, and an empty set still reports false.
            listener.onAvailabilityChanged(false);
        }
    }

    public void start() {
        // Reporting false here ensures that starting while offline still produces a signal.
        if (!hasDefaultNetworkConnection()) {
            listener.onAvailabilityChanged(false);
        }
        connectivityManager.registerNetworkCallback(networkRequest, this);
    }

    public void stop() {
        connectivityManager.unregisterNetworkCallback(this);
        synchronized (currentNetworks) {
            currentNetworks.clear();
        }
    }

    public interface NetworkListener {

        void onAvailabilityChanged(boolean isNetworkAvailable);
    }
}
