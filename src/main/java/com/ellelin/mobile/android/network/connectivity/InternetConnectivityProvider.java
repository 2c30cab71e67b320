/*
 * Combines OS network availability with periodic ping checks into one cached connectivity flag,
 * and notifies registered listeners only when that flag flips. startMonitoring() registers the
 * NetworkObserver. A network becoming available starts pinging, while losing all networks stops
 * pinging and reports false. Only a successful ping sets the flag to true. Listeners run on
 * whichever thread delivered the event: the ping worker for check results, or the thread that
 * reported a network change.
 */
package com.ellelin.mobile.android.network.connectivity;

import androidx.annotation.NonNull;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.network.AndroidNetworkApi;
import com.ellelin.mobile.api.network.NetworkStateListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public class InternetConnectivityProvider {

    @NonNull
    private final Set<NetworkStateListener> networkStateListeners = new CopyOnWriteArraySet<>();

    @NonNull
    private final InternetConnectivityObserver internetConnectivityObserver;
    @NonNull
    private final NetworkObserver networkObserver;

    @NonNull
    private final AtomicBoolean isMonitoring = new AtomicBoolean(false);
    /**
     * Seeded from the default network at construction, before any ping, so it can read true before
     * a check has confirmed reachability.
     */
    @NonNull
    private final AtomicBoolean lastKnownConnectivityStatus = new AtomicBoolean(false);

    public InternetConnectivityProvider(
            @NonNull BaseActivity activity,
            @NonNull OkHttpClient okHttpClient,
            @NonNull PingConfiguration pingConfiguration
    ) {
        this.internetConnectivityObserver = new InternetConnectivityObserver(
                okHttpClient,
                pingConfiguration.getPingEndpoint(),
                isConnected -> onInternetCheckResult(isConnected),
                pingConfiguration.getPingIntervalMs(),
                pingConfiguration.getPingIntervalAfterFailedCheckMs()
        );
        this.networkObserver = new NetworkObserver(
                activity,
                isNetworkAvailable -> onNetworkAvailabilityChanged(isNetworkAvailable)
        );
        lastKnownConnectivityStatus.set(networkObserver.hasDefaultNetworkConnection());
    }

    private void onInternetCheckResult(boolean isConnected) {
        if (isConnected) {
            AndroidNetworkApi.LOG.debug("Internet connection successfully checked.");
            notifyListenersIfChanged(
                    true,
                    lastKnownConnectivityStatus.getAndSet(true)
            );
        } else {
            AndroidNetworkApi.LOG.debug("Internet connection check failed. Lost connection.");
            notifyListenersIfChanged(
                    false,
                    lastKnownConnectivityStatus.getAndSet(false)
            );
        }
    }

    private void onNetworkAvailabilityChanged(boolean isNetworkAvailable) {
        if (isNetworkAvailable) {
            AndroidNetworkApi.LOG.debug("Default network is available");
            internetConnectivityObserver.start();
        } else {
            AndroidNetworkApi.LOG.debug("Default network is unavailable. " +
                    "Lost internet connection.");
            internetConnectivityObserver.stop();
            // Reported here because the stopped observer sends no result of its own.
            notifyListenersIfChanged(
                    false,
                    lastKnownConnectivityStatus.getAndSet(false)
            );
        }
    }

    /**
     * The second parameter is the value before the update, not the field. Example: the flag is
     * true and a ping fails, so getAndSet(false) returns true and listeners get false. A second
     * failure returns false, and nothing is sent.
     */
    private void notifyListenersIfChanged(
            boolean newConnectivityStatus,
            boolean lastKnownConnectivityStatus
    ) {
        if (newConnectivityStatus != lastKnownConnectivityStatus) {
            for (NetworkStateListener listener : networkStateListeners) {
                listener.onConnectivityStatusChanged(newConnectivityStatus);
            }
        }
    }

    public void addNetworkStateListener(NetworkStateListener listener) {
        networkStateListeners.add(listener);
    }

    public boolean hasInternetConnection() {
        // Returns the cached value and makes no network call.
        return lastKnownConnectivityStatus.get();
    }

    public void removeNetworkStateListener(NetworkStateListener listener) {
        networkStateListeners.remove(listener);
    }

    public void startMonitoring() {
        if (!isMonitoring.getAndSet(true)) {
            networkObserver.start();
        }
    }

    public void stopMonitoring() {
        if (isMonitoring.getAndSet(false)) {
            // The cached flag keeps its last value after monitoring stops.
            internetConnectivityObserver.stop();
            networkObserver.stop();
        }
    }

    public void hasInternetConnection(@NonNull NetworkStateListener listener) {
        // Runs a fresh ping whose result goes only to this listener. It neither updates the cached
        // flag nor reaches registered listeners.
        internetConnectivityObserver.hasInternetConnection(listener);
    }
}
