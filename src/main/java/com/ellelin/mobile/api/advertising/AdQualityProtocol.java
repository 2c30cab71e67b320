/*
 * Platform backend behind AdQualityApi: init reports its outcome only through the given listener,
 * and consent is passed as a boolean.
 */
package com.ellelin.mobile.api.advertising;

public interface AdQualityProtocol {
    /**
     * Initializes AdQuality service.
     *
     * @param config   init data
     * @param listener callback for init result.
     */
    void initAdQuality(AdvertisingConfig config, AdQualityListener listener);

    /**
     * Configures compliance to EU General Data Protection Regulation.
     */
    void setGdprConsent(boolean consent);
}
