/*
 * Callback for a login attempt, reporting either failure or success.
 */
package com.ellelin.mobile.api.facebook;

public interface LoginListener {

    void onFail();

    void onSuccess(String accessToken);

}
