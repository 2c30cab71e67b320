/*
 * Holds the state shared by the rewarded and interstitial MAX listeners: the OfferListeners
 * waiting on a load, the VideoListeners waiting on a show, the info of the last loaded ad, and the
 * InternalListener that receives load and info-change events. mapAdInfo turns a MaxAd plus
 * bid-floor data into an AdInfo, filling optional fields only when the SDK supplies them.
 */
package com.ellelin.mobile.api.advertising.applovin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.sdk.AppLovinSdk;
import com.ellelin.mobile.api.advertising.AdInfo;
import com.ellelin.mobile.api.advertising.OfferListener;
import com.ellelin.mobile.api.advertising.VideoListener;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

class BaseAdListener {

	@NonNull
	protected final AppLovinSdk appLovinSdk;
	@NonNull
	protected final MaxErrorMapper errorMapper;
	@NonNull
	protected final String placementName;

	/**
	 * Copy-on-write sets, so callbacks can iterate while listeners are added; adding the same
	 * listener twice keeps one entry.
	 */
	protected final Set<OfferListener> askOffersSet = new CopyOnWriteArraySet<>();
	protected final Set<VideoListener> showVideoSet = new CopyOnWriteArraySet<>();

	@NonNull
	private final RenderingThreadRunner renderingThreadRunner = new RenderingThreadRunner();
	/**
	 * Null until a loaded ad is recorded; AppLovinMaxSdk treats null as no ready ad. Volatile
	 * because it is read outside the thread that writes it.
	 */
	@Nullable
	protected volatile AdInfo lastLoadedAdInfo;

	@NonNull
	protected final InternalListener internalListener;

	public BaseAdListener(@NonNull AppLovinSdk appLovinSdk,
						  @NonNull MaxErrorMapper errorMapper,
						  @NonNull String placementName,
						  @NonNull InternalListener internalListener) {
		this.appLovinSdk = appLovinSdk;
		this.errorMapper = errorMapper;
		this.placementName = placementName;
		this.internalListener = internalListener;
	}

	public void addOfferListener(OfferListener listener) {
		askOffersSet.add(listener);
	}

	public void addVideoListener(VideoListener listener) {
		showVideoSet.add(listener);
	}

	@Nullable
	public AdInfo getLastLoadedAdInfo() {
		return lastLoadedAdInfo;
	}

	@NonNull
	public AdInfo mapAdInfo(@NonNull MaxAd ad, double loadedFloor, @NonNull Map<Double, String> bidFloors,
							double bidFloorPrediction) {
		AdInfo adInfo = new AdInfo();
		// A fresh random UUID is made on each call, so mapping the same ad twice gives two
		// different auction ids.
		adInfo.setAuctionId(UUID.randomUUID().toString());
		adInfo.setAdUnitId(ad.getAdUnitId());
		adInfo.setAdFormat(ad.getFormat().getLabel());
		// The country comes from the SDK's current configuration, not from the ad.
		adInfo.setCountry(appLovinSdk.getConfiguration().getCountryCode());
		adInfo.setAdNetwork(ad.getNetworkName());
		adInfo.setRevenue(ad.getRevenue());
		adInfo.setAdLoadLatencyMillis(ad.getRequestLatencyMillis());
		adInfo.setPlacementName(placementName);
		adInfo.setBidFloor(loadedFloor);
		adInfo.setBidFloorToName(bidFloors);
		adInfo.setBidFloorsPrediction(bidFloorPrediction);

		// Without waterfall info, the test name, segment, waterfall latency and bidding flag stay
		// unset.
		MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
		if (waterfallInfo != null) {
			adInfo.setAb(waterfallInfo.getTestName());
			adInfo.setSegmentName(waterfallInfo.getName());
			adInfo.setWaterfallLatencyMillis(waterfallInfo.getLatencyMillis());
			adInfo.setBidding(isLoadedByBidding(waterfallInfo));
		}
		// Each optional field is copied only when the SDK returns a non-null value, so the AdInfo
		// defaults remain otherwise.
		if (ad.getNetworkPlacement() != null) {
			adInfo.setInstanceId(ad.getNetworkPlacement());
		}
		if (ad.getRevenuePrecision() != null) {
			adInfo.setPrecision(ad.getRevenuePrecision());
		}
		String creativeId = ad.getCreativeId();
		if (creativeId != null) {
			adInfo.setCreativeId(creativeId);
		}
		if (ad.getDspName() != null) {
			adInfo.setDspName(ad.getDspName());
		}
		if (ad.getDspId() != null) {
			adInfo.setDspId(ad.getDspId());
		}
		return adInfo;
	}

	/**
	 * Hands the runnable to the RenderingThreadRunner.
	 */
	public final void runOnRenderingThread(Runnable runnable) {
		renderingThreadRunner.run(runnable);
	}

	@NonNull
	public AdInfo mapAdInfo(@NonNull MaxAd ad) {
		// Used where floors do not apply: a zero floor, an empty map and a zero prediction.
		return mapAdInfo(ad, 0.0D, new HashMap<>(0), 0.0D);
	}

	/**
	 * Both methods default to no-ops, so implementers override only the events they need.
	 */
	public interface InternalListener {

		default void onAdInfoChanged(@NonNull AdInfo adInfo) {
		}

		default void onAdLoaded(@NonNull AdInfo adInfo) {
		}
	}

	private static boolean isLoadedByBidding(@NonNull MaxAdWaterfallInfo waterfallInfo) {
		// Returns the bidding flag of the first non-null response whose state is AD_LOADED; a null
		// list, or no loaded response, gives false. E.g. [failed, loaded by bidding] gives true.
		List<MaxNetworkResponseInfo> networkResponses = waterfallInfo.getNetworkResponses();
		if (networkResponses == null) {
			return false;
		}
		for (MaxNetworkResponseInfo networkResponse : networkResponses) {
			if (networkResponse != null) {
				MaxNetworkResponseInfo.AdLoadState adLoadState = networkResponse.getAdLoadState();
				if (adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED) {
					return networkResponse.isBidding();
				}
			}
		}
		return false;
	}
}
