/*
 * Passes Custom Tabs service connection events on to a ServiceConnectionCallback held in a
 * nullable field. Each event reads the field into a local once and forwards only if it is
 * non-null, so after resetConnectionCallback later connect and disconnect events are dropped.
 */
package com.ellelin.mobile.api.altpayment;

import android.content.ComponentName;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

public class ServiceConnection extends CustomTabsServiceConnection {
    @Nullable
    private ServiceConnectionCallback connectionCallback;

    public ServiceConnection(@NonNull final ServiceConnectionCallback connectionCallback) {
        this.connectionCallback = connectionCallback;
    }

    @Override
    public void onCustomTabsServiceConnected(@NonNull ComponentName name,
                                             @NonNull CustomTabsClient client) {
        ServiceConnectionCallback connectionCallback = this.connectionCallback;
        if (connectionCallback != null) {
            connectionCallback.onServiceConnected(client);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ServiceConnectionCallback connectionCallback = this.connectionCallback;
        if (connectionCallback != null) {
            connectionCallback.onServiceDisconnected();
        }
    }

    /**
     * There is no setter to attach a new callback, so this instance stays silent after this call.
     */
    public void resetConnectionCallback() {
        connectionCallback = null;
    }
}
