/*
 * Callback pair for user sign-in and sign-out events, each carrying the user's UserInfo.
 */
package com.ellelin.mobile.api.social;

public interface PlatformAuthServiceListener {

    void onUserSignedIn(UserInfo userInfo);

    void onUserSignedOut(UserInfo userInfo);

}
