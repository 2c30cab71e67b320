/*
 * Callback pair reporting initialization success, or failure with message and code.
 */
package com.ellelin.mobile.api.billing;

public interface InitializationListener {

    void onSuccess();

    void onFail(String message, int resultCode);

}
