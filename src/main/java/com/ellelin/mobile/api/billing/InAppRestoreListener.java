/*
 * Callback pair reporting that a restore ended, or its failure.
 */
package com.ellelin.mobile.api.billing;

public interface InAppRestoreListener {

    void onSuccess();

    void onFailure(String description, int statusCode);
}
