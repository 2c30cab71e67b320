/*
 * Bridges IronSource impression data to the game and to AppsFlyer ad revenue reporting. The
 * IronSource SDK is handed the listener returned by getImpressionDataListener. Each impression is
 * copied into an ImpressionLevelData, logged to AppsFlyer, and then delivered to every registered
 * AdRevenueListener on the rendering thread through RenderingThreadRunner. A null impression
 * produces onAdRevenueEmpty instead, and initAdRevenue sets up AppsFlyer's ad revenue module from
 * the activity's application.
 */
package com.ellelin.mobile.api.ad.ironsource;

import android.app.Activity;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ellelin.mobile.api.advertising.AdRevenueListener;
import com.ellelin.mobile.api.advertising.ImpressionLevelData;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRevenue {
    private final RenderingThreadRunner renderingThreadRunner = new RenderingThreadRunner();
    /**
     * A plain ArrayList that is changed by add and remove and iterated inside the tasks that
     * RenderingThreadRunner runs.
     */
    private final List<AdRevenueListener> adRevenueListeners = new ArrayList<>();

    private final ImpressionDataListener impressionDataListener = new ImpressionDataListener() {
        @Override
        public void onImpressionSuccess(final ImpressionData impressionData) {
            // A null impression skips both the conversion and the AppsFlyer logging, so listeners
            // learn only that no data arrived.
            if (impressionData == null) {
                renderingThreadRunner.run(() -> {
                    for (AdRevenueListener listener : adRevenueListeners) {
                        listener.onAdRevenueEmpty();
                    }
                });
            } else {
                final ImpressionLevelData responseImpressionLevelData =
                        new ImpressionLevelData();
                responseImpressionLevelData.setImpressionId(impressionData.getAuctionId());
                responseImpressionLevelData.setPlacementType(impressionData.getAdUnit());
                responseImpressionLevelData.setDemandSource(impressionData.getAdNetwork());
                responseImpressionLevelData.setRenderingSDK(impressionData.getInstanceName());
                responseImpressionLevelData.setInstanceId(impressionData.getInstanceId());
                responseImpressionLevelData.setCountryCode(impressionData.getCountry());
                responseImpressionLevelData.setPlacement(impressionData.getPlacement());
                // Revenue and lifetime revenue are copied only when present, so a missing value
                // leaves whatever default ImpressionLevelData holds.
                if (impressionData.getRevenue() != null) {
                    responseImpressionLevelData.setNetPayout(impressionData.getRevenue());
                }
                if (impressionData.getLifetimeRevenue() != null) {
                    responseImpressionLevelData.setLifetimeRevenue(impressionData.getLifetimeRevenue());
                }
                responseImpressionLevelData.setPriceAccuracy(impressionData.getPrecision());
                responseImpressionLevelData.setAB(impressionData.getAb());
                responseImpressionLevelData.setSegmentName(impressionData.getSegmentName());
                responseImpressionLevelData.setEncryptedCpm(impressionData.getEncryptedCPM());

                // Logging happens on the thread that delivered the impression, before listeners
                // are notified and independently of them.
                logAdRevenue(responseImpressionLevelData);

                renderingThreadRunner.run(() -> {
                    for (AdRevenueListener listener : adRevenueListeners) {
                        listener.onAdRevenueReceived(responseImpressionLevelData);
                    }
                });
            }
        }
    };

    /**
     * Sends one AppsFlyer revenue event in US dollars, with IronSource as the mediation network
     * and the demand source as the monetization network. Impressions without a demand source are
     * dropped here but still reach the game's listeners.
     */
    private void logAdRevenue(final ImpressionLevelData
                                      responseImpressionLevelData) {
        if (responseImpressionLevelData.getDemandSource() == null
                || responseImpressionLevelData.getDemandSource().isEmpty()) {
            return;
        }
        final Map<String, String> additionalParams = new HashMap<>();
        additionalParams.put("country", responseImpressionLevelData.getCountryCode());
        additionalParams.put("ad_unit", responseImpressionLevelData.getInstanceId());
        additionalParams.put("ad_type", responseImpressionLevelData.getPlacementType());
        additionalParams.put("impressionId", responseImpressionLevelData.getImpressionId());
        additionalParams.put("ab", responseImpressionLevelData.getAB());
        additionalParams.put("segmentName", responseImpressionLevelData.getSegmentName());
        additionalParams.put("renderingSdk", responseImpressionLevelData.getRenderingSDK());
        // The extra parameters are all strings, so the lifetime revenue is converted with
        // String.valueOf.
        additionalParams.put("lifetimeRevenue", String.valueOf(responseImpressionLevelData.getLifetimeRevenue()));
        additionalParams.put("encryptedCPM", responseImpressionLevelData.getEncryptedCpm());
        additionalParams.put("priceAccuracyName", responseImpressionLevelData.getPriceAccuracy());
        AppsFlyerAdRevenue.logAdRevenue(
                responseImpressionLevelData.getDemandSource(),
                MediationNetwork.ironsource,
                Currency.getInstance("USD"),
                responseImpressionLevelData.getNetPayout(),
                additionalParams
        );
    }

    /**
     * Listeners are not de-duplicated, so adding the same one twice makes it receive each event
     * twice, and one remove call drops only one of those entries.
     */
    void addAdRevenueListener(AdRevenueListener impressionLevelDataListener) {
        adRevenueListeners.add(impressionLevelDataListener);
    }

    public ImpressionDataListener getImpressionDataListener() {
        return impressionDataListener;
    }

    void initAdRevenue(Activity activity) {
        // Uses the Application, not the activity itself, as the AppsFlyer context.
        AppsFlyerAdRevenue.Builder builder = new AppsFlyerAdRevenue
                .Builder(activity.getApplication());

        // The ad event listener has an empty body, so AppsFlyer ad events are received and
        // ignored.
        builder.adEventListener(appsFlyerAdEvent -> {
        });
        AppsFlyerAdRevenue.initialize(builder.build());
    }

    void removeAdRevenueListener(AdRevenueListener impressionLevelDataListener) {
        adRevenueListeners.remove(impressionLevelDataListener);
    }
}
