/*
 * Caches the outcome of AdQuality initialization in front of an AdQualityProtocol implementation.
 * initAdQuality forwards to the implementation only until an init succeeds. After that it answers
 * the caller's listener directly with onInitSuccess. The implementation's reply is wrapped so the
 * flag is updated before the caller's listener runs.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.api.Api;

public class AdQualityApi implements Api, AdQualityProtocol {
    private final AdQualityProtocol implementation;
    private boolean isAdQualityInitialized = false;

    public AdQualityApi(AdQualityProtocol implementation) {
        this.implementation = implementation;
    }

    @Override
    public <T extends Api> boolean haveSupport(Class<T> clazz) {
        // Exact class comparison, so a subclass such as DummyAdQualityApi.class passed here yields
        // false.
        return AdQualityApi.class == clazz;
    }

    /**
     * Initializes AdQuality service.
     *
     * @param config   init data
     * @param listener callback for init result.
     */
    public void initAdQuality(AdvertisingConfig config, final AdQualityListener listener) {
        if (isAdQualityInitialized) {
            listener.onInitSuccess();
        } else {
            implementation.initAdQuality(config, new AdQualityListener() {
                @Override
                public void onInitFailed(AdQualityErrorTypes error, String errorText) {
                    // An ALREADY_INITIALIZED failure counts as initialized and is passed upward as
                    // success. Any other error leaves the flag false, so a later call tries the
                    // implementation again.
                    isAdQualityInitialized = error == AdQualityErrorTypes.ALREADY_INITIALIZED;

                    if (error == AdQualityErrorTypes.ALREADY_INITIALIZED) {
                        listener.onInitSuccess();
                    } else {
                        listener.onInitFailed(error, errorText);
                    }
                }

                @Override
                public void onInitSuccess() {
                    isAdQualityInitialized = true;
                    listener.onInitSuccess();
                }
            });
        }
    }

    @Override
    public void setGdprConsent(boolean consent) {
        implementation.setGdprConsent(consent);
    }

    /**
     * @return true if adQuality service has been successfully initialized
     */
    public boolean isAdQualityInitialized() {
        return isAdQualityInitialized;
    }
}
