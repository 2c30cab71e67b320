/*
 * Callback ending advertising setup: success, or an error code with a message.
 */
package com.ellelin.mobile.api.advertising;

public interface InitializationListener {
    void onError(AdvertisingError code, String message);

    void onInitialized();
}
