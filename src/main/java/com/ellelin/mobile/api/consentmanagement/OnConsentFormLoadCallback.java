package com.ellelin.mobile.api.consentmanagement;

/**
 * Interface definition for consent form load callback.
 *
 */
public interface OnConsentFormLoadCallback {

    /**
     * Called when information about consent form was loaded successfully.
     */
    void onSuccess();

    /**
     * Called when information about consent form failed to load due to an error.
     *
     * @param error information about error.
     */
    void onFailure(Error error);
}
