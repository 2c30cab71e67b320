/*
 * Declares the consent operations each linked handle forwards to. Queries return their answer
 * directly, while setup, reset and both forms report back later through the handler or callback
 * passed in.
 */
package com.ellelin.mobile.api.consentmanagement;

/**
 * What AndroidConsentManagementProtocol forwards to.
 */
public interface ConsentManagementProtocol {
    boolean consentRequiredAtLocation();
    String getAppliedSettingId();
    String getChoicesFor(String field);
    boolean getConsentForTemplateId(String id);
    String getTcfConsentString();
    void hidePresentedForm();
    boolean isAllVendorsAccepted();
    void resetConsentState(ConsentSetupHandler handler);
    void saveOptOutForCCPA(boolean optOut);
    /**
     * The type may be null when native code sent the null flag, an unknown ordinal or a truncated
     * array.
     */
    void setup(ConfigType type, String id, int debounceMillis, boolean debugMode, ConsentSetupHandler handler);
    boolean shouldCollectConsent();
    void showConsentForm(boolean showDenyAll, OnConsentFormDismissedCallback callback);
    void showSettingsForm(boolean showDenyAll, OnConsentFormDismissedCallback callback);
}
