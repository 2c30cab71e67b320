package com.ellelin.mobile.api.consentmanagement;

/**
 * Interface definition for consent info update callback.
 *
 */
public interface OnConsentInfoUpdateCallback {

    /**
     * Called when information about consent received an update successfully.
     *
     * @param consentStatus          consent status.
     * @param isPrivacyOptionsRequired show option for privacy.
     */
    void onSuccess(ConsentStatus consentStatus, boolean isPrivacyOptionsRequired);

    /**
     * Called when information about consent failed to update due to an error.
     *
     * @param error information about error.
     */
    void onFailure(Error error);
}
