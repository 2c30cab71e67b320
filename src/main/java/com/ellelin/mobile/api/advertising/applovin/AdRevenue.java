package com.ellelin.mobile.api.advertising.applovin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.ellelin.mobile.api.advertising.AdInfo;
import com.ellelin.mobile.api.advertising.AdRevenueListener;
import com.ellelin.mobile.api.advertising.ImpressionLevelData;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns a MAX revenue-paid ad into an ImpressionLevelData, with the info of the loaded ad and the bid floors it
 * loaded with, and delivers it to every registered AdRevenueListener on the rendering thread. A null ad gives
 * onAdRevenueEmpty instead.
 */
final class AdRevenue {
	@NonNull
	private final AppLovinSdk appLovinSdk;
	@NonNull
	private final BidFloorsHelper bidFloorsHelper;
	@NonNull
	private final RenderingThreadRunner renderingThreadRunner = new RenderingThreadRunner();
	/**
	 * Added and removed from the engine's thread, read on the rendering thread.
	 */
	private final List<AdRevenueListener> adRevenueListeners = new CopyOnWriteArrayList<>();

	AdRevenue(@NonNull AppLovinSdk appLovinSdk, @NonNull BidFloorsHelper bidFloorsHelper) {
		this.appLovinSdk = appLovinSdk;
		this.bidFloorsHelper = bidFloorsHelper;
	}

	void addAdRevenueListener(AdRevenueListener listener) {
		adRevenueListeners.add(listener);
	}

	void removeAdRevenueListener(AdRevenueListener listener) {
		adRevenueListeners.remove(listener);
	}

	void onAdRevenuePaid(@Nullable MaxAd ad, double loadedFloor, @Nullable AdInfo adInfo) {
		if (ad == null) {
			renderingThreadRunner.run(() -> {
				for (AdRevenueListener listener : adRevenueListeners) {
					listener.onAdRevenueEmpty();
				}
			});
			return;
		}
		final ImpressionLevelData data = new ImpressionLevelData();
		data.setDemandSource(ad.getNetworkName());
		data.setNetPayout(ad.getRevenue());
		data.setPlacementType(ad.getFormat().getLabel());
		data.setPriceAccuracy(ad.getRevenuePrecision());
		data.setCountryCode(appLovinSdk.getConfiguration().getCountryCode());
		// MAX reports revenue in US dollars.
		data.setCurrency("USD");
		data.setInstanceId(ad.getNetworkPlacement());
		data.setMediationAdUnitId(ad.getAdUnitId());
		data.setCreativeId(ad.getCreativeId());
		data.setAdLoadLatencyMillis(ad.getRequestLatencyMillis());
		data.setDspName(ad.getDspName());
		data.setDspId(ad.getDspId());
		data.setBidFloor(loadedFloor);
		data.setBidFloorToName(new HashMap<>(bidFloorsHelper.getBidFloorToName()));
		data.setBidFloorsPrediction(bidFloorsHelper.getPrediction());
		if (adInfo != null) {
			data.setImpressionId(adInfo.getAuctionId());
			data.setBidding(adInfo.getBidding());
			data.setPlacement(adInfo.getPlacementName());
			data.setAB(adInfo.getAb());
			data.setSegmentName(adInfo.getSegmentName());
			data.setWaterfallLatencyMillis(adInfo.getWaterfallLatencyMillis());
		}
		renderingThreadRunner.run(() -> {
			for (AdRevenueListener listener : adRevenueListeners) {
				listener.onAdRevenueReceived(data);
			}
		});
	}
}
