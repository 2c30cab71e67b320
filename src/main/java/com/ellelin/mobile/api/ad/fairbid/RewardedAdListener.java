/*
 * Receives FairBid rewarded-ad callbacks and passes them on to listeners registered on this side.
 * Offer listeners wait in a set for the next availability result, and video listeners wait for the
 * end of the next shown ad; each set is notified once and then cleared. onShow resets a completion
 * flag, onCompletion sets it, and onHide reads it to choose finished or aborted. Each shown
 * impression is converted to ImpressionLevelData, reported to AppsFlyer and given to the revenue
 * listeners, which stay until removed.
 */
package com.ellelin.mobile.api.ad.fairbid;

import androidx.annotation.NonNull;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.ellelin.mobile.api.advertising.AdRevenueListener;
import com.ellelin.mobile.api.advertising.ImpressionLevelData;
import com.ellelin.mobile.api.advertising.OfferListener;
import com.ellelin.mobile.api.advertising.VideoListener;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RewardedAdListener implements RewardedListener {

    /**
     * These are hash sets, so a listener added twice gets one callback, and the order across
     * listeners is unspecified.
     */
    private final Set<VideoListener> showVideoSet = new HashSet<>();
    private final Set<OfferListener> askOffersSet = new HashSet<>();
    /**
     * Unlike the sets, this is a list. Adding the same revenue listener twice delivers each
     * impression twice, and removing it drops one occurrence.
     */
    private final List<AdRevenueListener> adRevenueListeners = new ArrayList<>();
    /**
     * Reset at every onShow and set only by a successful onCompletion, so onHide reports finished
     * only when the current showing completed.
     */
    private boolean isRewardedVideoCompleted = false;

    private ImpressionLevelData convert(@NonNull ImpressionData data) {
        ImpressionLevelData impressionLevelData = new ImpressionLevelData();
        impressionLevelData.setAdvertiserDomain(data.getAdvertiserDomain());
        impressionLevelData.setCampaignId(data.getCampaignId());
        impressionLevelData.setCountryCode(data.getCountryCode());
        impressionLevelData.setCreativeId(data.getCreativeId());
        impressionLevelData.setCurrency(data.getCurrency());
        impressionLevelData.setDemandSource(data.getDemandSource());
        impressionLevelData.setImpressionDepth(data.getImpressionDepth());
        impressionLevelData.setImpressionId(data.getImpressionId());
        impressionLevelData.setNetPayout(data.getNetPayout());
        impressionLevelData.setNetworkInstanceId(data.getNetworkInstanceId());
        // Placement type and price accuracy are enums and are stored by their names.
        impressionLevelData.setPlacementType(data.getPlacementType().name());
        impressionLevelData.setPriceAccuracy(data.getPriceAccuracy().name());
        impressionLevelData.setRenderingSDK(data.getRenderingSdk());
        impressionLevelData.setRenderingSDKVersion(data.getRenderingSdkVersion());
        impressionLevelData.setVariantId(data.getVariantId());
        return impressionLevelData;
    }

    /**
     * Builds the string map sent to AppsFlyer. The impression id is sent as placement, the network
     * instance id as ad_unit, and impressionDepth is converted with String.valueOf.
     */
    private void logAdRevenue(ImpressionLevelData data) {
        Map<String, String> map = new HashMap<>();
        map.put("country", data.getCountryCode());
        map.put("ad_unit", data.getNetworkInstanceId());
        map.put("ad_type", data.getPlacementType());
        map.put("placement", data.getImpressionId());
        map.put("advertiserDomain", data.getAdvertiserDomain());
        map.put("campaignId", data.getCampaignId());
        map.put("creativeId", data.getCreativeId());
        map.put("demandSource", data.getDemandSource());
        map.put("impressionDepth", String.valueOf(data.getImpressionDepth()));
        map.put("priceAccuracyName", data.getPriceAccuracy());
        map.put("renderingSDKVersion", data.getRenderingSDKVersion());
        map.put("variantId", data.getVariantId());

        // Currency.getInstance throws for a code it doesn't support or for null. That exception
        // would leave onShow before any revenue listener is called.
        AppsFlyerAdRevenue.logAdRevenue(
            data.getRenderingSDK(), MediationNetwork.fyber,
            Currency.getInstance(data.getCurrency()), data.getNetPayout(), map
        );
    }

    void addAdRevenueListener(AdRevenueListener listener) {
        adRevenueListeners.add(listener);
    }

    void addOfferListener(OfferListener listener) {
        askOffersSet.add(listener);
    }

    void addVideoListener(VideoListener listener) {
        showVideoSet.add(listener);
    }

    /**
     * The placement id is ignored, so every waiting listener is notified. For example, two
     * listeners queued by request both get onOffersAvailable, and later results reach no one until
     * request queues again.
     */
    @Override
    public void onAvailable(@NonNull String placementId) {
        for (OfferListener listener : askOffersSet) {
            listener.onOffersAvailable();
        }
        askOffersSet.clear();
    }

    @Override
    public void onClick(@NonNull String placementId) { }

    /**
     * A false success leaves the flag as onShow reset it, so the following onHide reports aborted.
     */
    @Override
    public void onCompletion(@NonNull String placementId, boolean success) {
        if (success) {
            isRewardedVideoCompleted = true;
        }
    }

    @Override
    public void onHide(@NonNull String placementId) {
        // For example, onShow, onCompletion(true), onHide gives onVideoFinished, while onShow
        // followed by onHide gives onVideoAborted.
        for (VideoListener listener : showVideoSet) {
            if (isRewardedVideoCompleted) {
                listener.onVideoFinished();
            } else {
                listener.onVideoAborted();
            }
        }
        showVideoSet.clear();
    }

    @Override
    public void onRequestStart(@NonNull String placementId) { }

    @Override
    public void onShow(@NonNull String placementId, @NonNull ImpressionData data) {
        // Revenue goes to AppsFlyer before the listeners run. Listeners receive false here and
        // true from onShowFailure.
        isRewardedVideoCompleted = false;
        ImpressionLevelData impressionLevelData = convert(data);
        logAdRevenue(impressionLevelData);
        for (AdRevenueListener listener : adRevenueListeners) {
            listener.onAdRevenueReceived(false, impressionLevelData);
        }
    }

    @Override
    public void onShowFailure(@NonNull String placementId, @NonNull ImpressionData data) {
        // Failed showings give onVideoError and clear the set, so a later onHide won't also report
        // these listeners. The impression still reaches the revenue listeners but is not sent to
        // AppsFlyer.
        for (VideoListener listener : showVideoSet) {
            listener.onVideoError();
        }
        ImpressionLevelData impressionLevelData = convert(data);
        for (AdRevenueListener listener : adRevenueListeners) {
            listener.onAdRevenueReceived(true, impressionLevelData);
        }
        showVideoSet.clear();
    }

    @Override
    public void onUnavailable(@NonNull String placementId) {
        for (OfferListener listener : askOffersSet) {
            listener.onOffersNotAvailable();
        }
        askOffersSet.clear();
    }

    void removeAdRevenueListener(AdRevenueListener listener) {
        adRevenueListeners.remove(listener);
    }
}
