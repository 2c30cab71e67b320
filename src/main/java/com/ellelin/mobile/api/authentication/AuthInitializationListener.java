/*
 * Callback for an AuthenticationProtocol's initialize to signal completion.
 */
package com.ellelin.mobile.api.authentication;

public interface AuthInitializationListener {
    void onInitialized();
}
