/*
 * Implements the game's advertising protocol on Android by forwarding nearly every call to an
 * IronSource SDK wrapper; playable ads go to a separate controller. The advertising id and
 * limit-ad-tracking queries are answered directly through Google Play services. Availability is
 * checked on the calling thread, and the blocking id lookup runs as a task on an AsyncExecutor.
 * Each of those queries reports through one listener callback, which carries null when Play
 * services are missing, when the lookup throws one of the caught exceptions, or when no info comes
 * back.
 */
package com.ellelin.mobile.api.ad;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.api.ad.ironsource.IronSourceSdk;
import com.ellelin.mobile.api.advertising.AdRevenueListener;
import com.ellelin.mobile.api.advertising.AdvertisingConfig;
import com.ellelin.mobile.api.advertising.AdvertisingInfo;
import com.ellelin.mobile.api.advertising.AdvertisingProtocol;
import com.ellelin.mobile.api.advertising.InitializationListener;
import com.ellelin.mobile.api.advertising.OfferListener;
import com.ellelin.mobile.api.advertising.PlayableListener;
import com.ellelin.mobile.api.advertising.VideoListener;
import com.ellelin.mobile.api.advertising.settings.AdSettingsListener;
import com.ellelin.mobile.utils.async.AsyncExecutor;
import com.ellelin.mobile.utils.async.AsyncTask;

import java.io.IOException;

public final class AdvertisingApi implements AdvertisingProtocol {

    private final Context applicationContext;
    private final IronSourceSdk ironSource;
    private final PlayableAdsController playable;
    private final AsyncExecutor executor;

    /**
     * Both ad back ends are built from the activity, but this class keeps only the application
     * context, which it uses for Play services queries.
     */
    public AdvertisingApi(BaseActivity activity) {
        ironSource = new IronSourceSdk(activity);
        playable = new PlayableAdsController(activity);
        executor = new AsyncExecutor();
        applicationContext = activity.getApplicationContext();
    }

    /**
     * Treats every result other than ConnectionResult.SUCCESS as unavailable, including states
     * where Play services need an update or are disabled.
     */
    private boolean isPlayServicesAvailable() {
        GoogleApiAvailability ga = GoogleApiAvailability.getInstance();
        int result = ga.isGooglePlayServicesAvailable(applicationContext);
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * Revenue listeners are held by the IronSource wrapper, so adding and removing a listener both
     * go through that same instance.
     */
    @Override
    public void addAdRevenueListener(AdRevenueListener adRevenueListener) {
        ironSource.addAdRevenueListener(adRevenueListener);
    }

    @Override
    public void askForInterstitialOffer(OfferListener listener) {
        ironSource.requestInterstitialAd(listener);
    }

    @Override
    public void askForRewardedOffer(OfferListener listener) {
        ironSource.requestRewardedAd(listener);
    }

    /**
     * Wraps the SDK versions reported by the IronSource wrapper; nothing is cached, so each call
     * asks again.
     */
    @Override
    public AdvertisingInfo getPluginInfo() {
        return new AdvertisingInfo(ironSource.getSdkVersions());
    }

    @Override
    public void initAdvertising(AdvertisingConfig config, InitializationListener initializationListener) {
        ironSource.init(config, initializationListener);
    }

    @Override
    public boolean isInterstitialOffersAvailable() {
        return ironSource.hasInterstitialAd();
    }

    @Override
    public boolean isRewardedOffersAvailable() {
        return ironSource.hasRewardedAd();
    }

    @Override
    public void playInterstitialVideoAd(VideoListener listener) {
        ironSource.showInterstitialAd(listener);
    }

    @Override
    public void playRewardedVideoAd(VideoListener listener) {
        ironSource.showRewardedAd(listener);
    }

    @Override
    public void removeAdRevenueListener(AdRevenueListener adRevenueListener) {
        ironSource.removeAdRevenueListener(adRevenueListener);
    }

    /**
     * When Play services are unavailable, the listener is called synchronously on the caller's
     * thread; otherwise it is called later from the executor's thread.
     */
    @Override
    public void requestIdfa(final AdSettingsListener adSettingsListener) {
        if (isPlayServicesAvailable()) {
            executor.submit(new AsyncTask<Void>() {
                @Override
                public Void call() {
                    try {
                        // getAdvertisingIdInfo blocks on a service connection, so it runs inside
                        // the executor task and not on the caller's thread.
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient
                                .getAdvertisingIdInfo(applicationContext);
                        if (adInfo != null) {
                            adSettingsListener.onIdfaReceived(adInfo.getId());
                        } else {
                            adSettingsListener.onIdfaReceived(null);
                        }
                    } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                        adSettingsListener.onIdfaReceived(null);
                    }
                    return null;
                }
            });
        } else {
            adSettingsListener.onIdfaReceived(null);
        }
    }

    /**
     * Follows the same pattern as requestIdfa but reports the limit-ad-tracking flag, with null
     * standing for unknown.
     */
    @Override
    public void requestLimitAdTracking(final AdSettingsListener adSettingsListener) {
        if (isPlayServicesAvailable()) {
            executor.submit(new AsyncTask<Void>() {
                @Override
                public Void call() {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient
                                .getAdvertisingIdInfo(applicationContext);
                        if (adInfo != null) {
                            adSettingsListener.onAdTrackingReceived(adInfo.isLimitAdTrackingEnabled());
                        } else {
                            adSettingsListener.onAdTrackingReceived(null);
                        }
                    } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                        adSettingsListener.onAdTrackingReceived(null);
                    }
                    return null;
                }
            });
        } else {
            adSettingsListener.onAdTrackingReceived(null);
        }
    }

    @Override
    public void setCcpaCompliance(boolean compliance) {
        ironSource.setCcpaCompliance(compliance);
    }

    @Override
    public void setFANAdvertiserTrackingEnabled(boolean fanAdvertiserTrackingEnabled) {
// Not implemented on Android
    }

    @Override
    public void setGdprConsent(boolean consent) {
        ironSource.setGdprConsent(consent);
    }

    @Override
    public void setSegment(String segment) {
        ironSource.setSegment(segment);
    }

    /**
     * Playable ads bypass IronSource and go to PlayableAdsController together with the raw JSON
     * parameters.
     */
    @Override
    public void startPlayable(String jsonParams, PlayableListener listener) {
        playable.startPlayable(jsonParams, listener);
    }

    @Override
    public void validationHelper() {
        ironSource.validationHelper();
    }

}
