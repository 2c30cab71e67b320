/*
 * Carries AppLovin MAX interstitial callbacks over to the module's offer and video listeners. Each
 * SDK callback first builds what it needs (the loaded ad info or an AdSdkError). It then wraps
 * that in an InterstitialListenerTask or InterstitialErrorTask and passes the task to
 * runOnRenderingThread. When the task runs, it calls one of the static run* methods, which
 * forwards to a private handle* method. Load outcomes go to every pending OfferListener in
 * askOffersSet, and display outcomes go to every pending VideoListener in showVideoSet; each
 * handler empties its set afterwards, so a listener hears once per request.
 */
package com.ellelin.mobile.api.advertising.applovin;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.ellelin.mobile.api.advertising.AdInfo;
import com.ellelin.mobile.api.advertising.AdSdkError;
import com.ellelin.mobile.api.advertising.AdvertisingError;
import com.ellelin.mobile.api.advertising.AdvertisingTypes;
import com.ellelin.mobile.api.advertising.OfferListener;
import com.ellelin.mobile.api.advertising.VideoListener;

final class InterstitialAdListener extends BaseAdListener implements MaxAdListener {
    public InterstitialAdListener(
        @NonNull final AppLovinSdk sdk,
        @NonNull final MaxErrorMapper errorMapper,
        @NonNull final String adUnitId,
        @NonNull final InternalListener internalListener
    ) {
        super(sdk, errorMapper, adUnitId, internalListener);
    }

    /**
     * Maps with isLoad false, so codes -23 and -1009 become show errors: -1009 gives
     * SHOW_FAILED_NO_INTERNET instead of LOAD_FAILED_NO_INTERNET.
     */
    private void handleDisplayFailed(final MaxError error, final AdSdkError sdkError) {
        final AdvertisingError advertisingError = errorMapper.map(error, false, AdvertisingTypes.INTERSTITIAL);

        for (final VideoListener listener : showVideoSet) {
            listener.onVideoError(advertisingError, null, AdvertisingTypes.INTERSTITIAL, sdkError);
        }
        showVideoSet.clear();
    }

    /**
     * Every pending show listener is told the video finished. No reward check is made here, unlike
     * the rewarded listener, which reports an abort when no reward arrived.
     */
    private void handleHidden() {
        for (final VideoListener listener : showVideoSet) {
            listener.onVideoFinished(AdvertisingTypes.INTERSTITIAL);
        }
        showVideoSet.clear();
    }

    /**
     * The no-fill codes 204 and -5001 are reported as offers not available, not as an error. Other
     * codes are mapped with isLoad true: -1009 becomes LOAD_FAILED_NO_INTERNET, and an unlisted
     * code becomes NATIVE_INTERSTITIAL_FAILED_TO_LOAD.
     */
    private void handleLoadFailed(final MaxError error, final AdSdkError sdkError) {
        if (errorMapper.isNoFill(error)) {
            for (final OfferListener listener : askOffersSet) {
                listener.onOffersNotAvailable(AdvertisingTypes.INTERSTITIAL, sdkError);
            }
        } else {
            final AdvertisingError advertisingError = errorMapper.map(error, true, AdvertisingTypes.INTERSTITIAL);
            for (final OfferListener listener : askOffersSet) {
                listener.onOffersError(advertisingError, null, AdvertisingTypes.INTERSTITIAL, sdkError);
            }
        }
        askOffersSet.clear();
    }

    private void handleLoaded() {
        // Reads the info once so the internal listener and the offer listeners see the same value.
        // Offer listeners are still notified when it is null, but the internal listener only gets
        // a non-null value.
        final AdInfo stored = lastLoadedAdInfo;
        if (stored != null) {
            internalListener.onAdLoaded(stored);
        }

        for (final OfferListener listener : askOffersSet) {
            listener.onOffersAvailable(AdvertisingTypes.INTERSTITIAL, stored);
        }
        askOffersSet.clear();
    }


    @Override
    public void onAdLoaded(@NonNull final MaxAd ad) {
        // Written before the task is queued so that handleLoaded, running later, finds this ad's
        // info.
        lastLoadedAdInfo = mapAdInfo(ad);
        runOnRenderingThread(new InterstitialListenerTask(this, InterstitialListenerTask.ACTION_ON_AD_LOADED));
    }

    @Override
    public void onAdLoadFailed(@NonNull final String adUnitId, @NonNull final MaxError error) {
        // No ad object exists when loading fails, so null is passed and the AdSdkError carries no
        // network name.
        final AdSdkError sdkError = errorMapper.mapSdkError(error, null);

        runOnRenderingThread(new InterstitialErrorTask(this, error, sdkError, InterstitialErrorTask.ACTION_ON_AD_LOAD_FAILED));
    }

    @Override
    public void onAdDisplayFailed(@NonNull final MaxAd ad, @NonNull final MaxError error) {
        AppLovinMaxSdk.LOG.debug("onInterstitialAdShowFailed: {}", error);
        final AdSdkError sdkError = errorMapper.mapSdkError(error, ad);

        runOnRenderingThread(new InterstitialErrorTask(this, error, sdkError, InterstitialErrorTask.ACTION_ON_AD_DISPLAY_FAILED));
    }

    /**
     * Display and click events trigger no listener calls; only hide, failure and load events are
     * forwarded.
     */
    @Override
    public void onAdDisplayed(@NonNull final MaxAd ad) {
    }

    @Override
    public void onAdHidden(@NonNull final MaxAd ad) {

        runOnRenderingThread(new InterstitialListenerTask(this, InterstitialListenerTask.ACTION_ON_AD_HIDDEN));
    }

    @Override
    public void onAdClicked(@NonNull final MaxAd ad) {
    }

// --- --- Task --- ---

    public static void runAdLoaded(final InterstitialAdListener listener) {
        // The task classes call these static methods to reach the private handlers.
        listener.handleLoaded();
    }

    public static void runAdHidden(final InterstitialAdListener listener) {
        listener.handleHidden();
    }

    public static void runLoadFailed(final InterstitialAdListener listener,
                                     final MaxError error,
                                     final AdSdkError sdkError) {
        listener.handleLoadFailed(error, sdkError);
    }

    public static void runDisplayFailed(final InterstitialAdListener listener,
                                        final MaxError error,
                                        final AdSdkError sdkError) {
        listener.handleDisplayFailed(error, sdkError);
    }

}
