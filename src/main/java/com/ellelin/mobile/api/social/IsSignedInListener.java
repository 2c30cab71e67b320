package com.ellelin.mobile.api.social;

/**
 * Receives whether a player is signed in.
 */
public interface IsSignedInListener {

    void isSignedIn(boolean isSignedIn);
}
