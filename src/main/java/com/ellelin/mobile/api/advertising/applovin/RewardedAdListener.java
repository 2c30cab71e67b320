/*
 * Carries AppLovin MAX rewarded-ad callbacks over to the module's offer and video listeners. It
 * works like the interstitial listener: callbacks build their data, queue a RewardedListenerTask
 * or RewardedErrorTask via runOnRenderingThread, and the static run* methods reach the private
 * handlers, which notify and then clear askOffersSet or showVideoSet. It also tracks whether the
 * user earned the reward during a show, so hiding the ad reports finished or aborted. It records
 * the bid floor requested for a load in the loaded ad's info.
 */
package com.ellelin.mobile.api.advertising.applovin;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.api.advertising.AdInfo;
import com.ellelin.mobile.api.advertising.AdSdkError;
import com.ellelin.mobile.api.advertising.AdvertisingError;
import com.ellelin.mobile.api.advertising.AdvertisingTypes;
import com.ellelin.mobile.api.advertising.OfferListener;
import com.ellelin.mobile.api.advertising.VideoListener;

final class RewardedAdListener extends BaseAdListener implements MaxRewardedAdListener {

    @NonNull
    private final Log logger;

    private final BidFloorsHelper bidFloorsHelper;

    /**
     * Written by onUserRewarded when the SDK calls it and read later by handleHidden from a queued
     * task; volatile makes the write visible to that read.
     */
    private volatile boolean wasRewarded = false;

    /**
     * Set by setRequestedFloor before a load; it becomes loadedFloor only when that load succeeds.
     */
    private volatile double requestedFloor = 0;

    private volatile double loadedFloor = 0;

    public RewardedAdListener(
        @NonNull final Log logger,
        @NonNull final AppLovinSdk sdk,
        @NonNull final MaxErrorMapper errorMapper,
        @NonNull final BidFloorsHelper bidFloorsHelper,
        @NonNull final String adUnitId,
        @NonNull final InternalListener internalListener
    ) {
        super(sdk, errorMapper, adUnitId, internalListener);

        this.logger = logger;
        this.bidFloorsHelper = bidFloorsHelper;
    }

    private void handleDisplayFailed(final MaxError error, final AdSdkError sdkError) {
        final AdvertisingError advertisingError = errorMapper.map(error, false, AdvertisingTypes.REWARD);

        for (final VideoListener listener : showVideoSet) {
            listener.onVideoError(advertisingError, null, AdvertisingTypes.REWARD, sdkError);
        }
        showVideoSet.clear();
    }

    private void handleHidden() {

        // A hide with no onUserRewarded before it counts as an abort, for example when the user
        // closes the video early.
        if (wasRewarded) {
            for (final VideoListener listener : showVideoSet) {
                listener.onVideoFinished(AdvertisingTypes.REWARD);
            }
        } else {
            for (final VideoListener listener : showVideoSet) {
                listener.onVideoAborted(AdvertisingTypes.REWARD);
            }
        }
        // Cleared after each hide so the next show starts unrewarded.
        wasRewarded = false;
        showVideoSet.clear();

    }

    private void handleLoadFailed(final MaxError error, final AdSdkError sdkError) {
        if (errorMapper.isNoFill(error)) {
            for (final OfferListener listener : askOffersSet) {
                listener.onOffersNotAvailable(AdvertisingTypes.REWARD, sdkError);
            }
        } else {
            // Mapped with isLoad true, so an unlisted code becomes
            // NATIVE_REWARDED_VIDEO_FAILED_TO_LOAD.
            final AdvertisingError advertisingError = errorMapper.map(error, true, AdvertisingTypes.REWARD);

            for (final OfferListener listener : askOffersSet) {
                listener.onOffersError(advertisingError, null, AdvertisingTypes.REWARD, sdkError);
            }
        }
        askOffersSet.clear();
    }

    private void handleLoaded() {
        // Offer listeners are notified even when the info is null; the internal listener is
        // notified only when it is not.
        final AdInfo stored = lastLoadedAdInfo;
        if (stored != null) {
            internalListener.onAdLoaded(stored);
        }

        for (final OfferListener listener : askOffersSet) {
            listener.onOffersAvailable(AdvertisingTypes.REWARD, stored);
        }
        askOffersSet.clear();
    }

    /**
     * Returns the floor in effect when the last ad loaded, or 0 before any load and after reset.
     */
    public double getLoadedFloor() {
        return loadedFloor;
    }

    @Override
    public void onAdLoaded(@NonNull final MaxAd ad) {
        logger.debug("onAdLoaded (Rewarded): {}", ad);

        // Copies the floor at load time, so a later setRequestedFloor for the next request does
        // not change the floor reported for this ad. A floor set after onAdLoaded is not recorded
        // for the ad already loaded.
        loadedFloor = requestedFloor;
        // The floor and the two bidFloorsHelper values are taken now, at load time, and stored in
        // the ad info that handleLoaded passes on.
        lastLoadedAdInfo = mapAdInfo(
            ad, loadedFloor, bidFloorsHelper.getBidFloorToName(), bidFloorsHelper.getPrediction()
        );
        runOnRenderingThread(new RewardedListenerTask(this, RewardedListenerTask.ACTION_ON_AD_LOADED));
    }

    @Override
    public void onAdLoadFailed(@NonNull final String adUnitId, @NonNull final MaxError error) {
        logger.debug("onAdLoadFailed (Rewarded): {}", error);

        final AdSdkError sdkError = errorMapper.mapSdkError(error, null);
        runOnRenderingThread(new RewardedErrorTask(this, error, sdkError, RewardedErrorTask.ACTION_ON_AD_LOAD_FAILED));
    }

    @Override
    public void onAdDisplayFailed(@NonNull final MaxAd ad, @NonNull final MaxError error) {
        logger.debug("onAdDisplayFailed (Rewarded): {}", error);

        final AdSdkError sdkError = errorMapper.mapSdkError(error, ad);
        runOnRenderingThread(new RewardedErrorTask(this, error, sdkError, RewardedErrorTask.ACTION_ON_AD_DISPLAY_FAILED));
    }

    @Override
    public void onUserRewarded(@NonNull final MaxAd ad, @NonNull final MaxReward reward) {
        logger.debug("onUserRewarded (Rewarded): {}", ad);
        wasRewarded = true;
    }

    @Override
    public void onAdDisplayed(@NonNull final MaxAd ad) {
        logger.debug("onAdDisplayed (Rewarded): {}", ad);
    }

    @Override
    public void onAdHidden(@NonNull final MaxAd ad) {
        logger.debug("onAdHidden (Rewarded): {}", ad);
        runOnRenderingThread(new RewardedListenerTask(this, RewardedListenerTask.ACTION_ON_AD_HIDDEN));
    }

    @Override
    public void onAdClicked(@NonNull final MaxAd ad) {
    }

    /**
     * Clears the loaded info, the reward flag and both floors; the pending listener sets are left
     * untouched.
     */
    public void reset() {
        lastLoadedAdInfo = null;
        wasRewarded = false;
        requestedFloor = loadedFloor = 0;
    }

    public void setRequestedFloor(final double requestedFloor) {
        this.requestedFloor = requestedFloor;
    }

// --- --- Task --- ---

    public static void runAdLoaded(final RewardedAdListener listener) {
        // The task classes call these static methods to reach the private handlers.
        listener.handleLoaded();
    }

    public static void runAdHidden(final RewardedAdListener listener) {
        listener.handleHidden();
    }

    public static void runLoadFailed(final RewardedAdListener listener,
                                     final MaxError error,
                                     final AdSdkError sdkError) {
        listener.handleLoadFailed(error, sdkError);
    }

    public static void runDisplayFailed(final RewardedAdListener listener,
                                        final MaxError error,
                                        final AdSdkError sdkError) {
        listener.handleDisplayFailed(error, sdkError);
    }

}
