/*
 * Reports the outcome of consent setup: three status values on success, otherwise a ConsentError
 * and message.
 */
package com.ellelin.mobile.api.consentmanagement;

public interface ConsentSetupHandler {
    void onSuccess(boolean shouldCollectConsent, boolean consentRequiredAtLocation, String appliedSettingId);
    void onFailure(ConsentError error, String message);
}
