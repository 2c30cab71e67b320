/*
 * AdQualityApi wired to a protocol whose init always fails synchronously with EXCEPTION_ON_INIT.
 * As a result isAdQualityInitialized() stays false and every call reaches the protocol again.
 */
package com.ellelin.mobile.api.advertising;

public class DummyAdQualityApi extends AdQualityApi {
    public DummyAdQualityApi() {
        super(new DummyAdQualityProtocol());
    }

    private static final class DummyAdQualityProtocol implements AdQualityProtocol {
        @Override
        public void initAdQuality(AdvertisingConfig config, AdQualityListener listener) {
            listener.onInitFailed(AdQualityErrorTypes.EXCEPTION_ON_INIT, "AdQuality is disabled on this platform");
        }

        @Override
        public void setGdprConsent(boolean consent) {
            // default stub
        }
    }
}
