/*
 * Receives the consent state and UserInteraction once the consent form is dismissed.
 */
package com.ellelin.mobile.api.consentmanagement;

public interface OnConsentFormDismissedCallback {
    void onConsentFormDismissed(boolean shouldCollectConsent, String appliedSettingId, UserInteraction userInteraction);
}
