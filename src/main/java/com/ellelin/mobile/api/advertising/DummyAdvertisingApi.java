/*
 * AdvertisingApi backed by a protocol that shows nothing and answers every request at once on the
 * caller's thread. Init succeeds, offers are never available, video requests report themselves
 * finished at once, and tracking queries return null values. Configuration setters and revenue
 * listener registration are no-ops.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.api.advertising.settings.AdSettingsListener;

public class DummyAdvertisingApi extends AdvertisingApi {
    public DummyAdvertisingApi() {
        super(new DummyAdvertisingProtocol());
    }

    private static final class DummyAdvertisingProtocol implements AdvertisingProtocol {
        @Override
        public void playInterstitialVideoAd(VideoListener listener) {
            // Reports the video as finished with INTERSTITIAL without playing anything, so callers
            // waiting for completion continue immediately.
            listener.onVideoFinished(AdvertisingTypes.INTERSTITIAL);
        }

        @Override
        public void playRewardedVideoAd(VideoListener listener) {
            listener.onVideoFinished(AdvertisingTypes.REWARD);
        }

        @Override
        public boolean isInterstitialOffersAvailable() {
            return false;
        }

        @Override
        public boolean isRewardedOffersAvailable() {
            return false;
        }

        @Override
        public void initAdvertising(AdvertisingConfig config, InitializationListener listener) {
            listener.onInitialized();
        }

        @Override
        public void setCcpaCompliance(boolean value) {

        }

        @Override
        public void setGdprConsent(boolean grantConsent) {
            // default implementation does nothing
        }

        @Override
        public void setFANAdvertiserTrackingEnabled(boolean enabled) {
            // default implementation does nothing
        }

        @Override
        public void requestIdfa(AdSettingsListener callback) {
            // Delivers a null IDFA through the callback rather than skipping it, so callers must
            // handle null.
            callback.onIdfaReceived(null);
        }

        @Override
        public void requestLimitAdTracking(AdSettingsListener callback) {
            callback.onAdTrackingReceived(null);
        }

        @Override
        public void askForRewardedOffer(OfferListener callback) {
            // Always answers not available, matching isRewardedOffersAvailable returning false.
            callback.onOffersNotAvailable(AdvertisingTypes.REWARD);
        }

        @Override
        public void askForInterstitialOffer(OfferListener callback) {
            callback.onOffersNotAvailable(AdvertisingTypes.INTERSTITIAL);
        }

        @Override
        public AdvertisingInfo getPluginInfo() {
            // Returns a new default-constructed instance on each call.
            return new AdvertisingInfo();
        }

        @Override
        public void startPlayable(String placementName, PlayableListener callback) {
            // Reports a win with a null argument for any placement name without starting a
            // playable.
            callback.onWin(null);
        }

        @Override
        public void validationHelper() {

        }

        @Override
        public void setSegment(String segment) {

        }

        @Override
        public void addAdRevenueListener(AdRevenueListener listener) {

        }

        @Override
        public void removeAdRevenueListener(AdRevenueListener listener) {

        }
    }
}
