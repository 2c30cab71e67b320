/*
 * Holds the bid-floor-to-name map and the prediction shared by AppLovinMaxSdk, AdRevenue and the
 * rewarded listener; initBidFloors merges entries in, and cleanUp clears them and zeroes the
 * prediction.
 */
package com.ellelin.mobile.api.advertising.applovin;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BidFloorsHelper {

	@NonNull
	private final Map<Double, String> bidFloorToName = new ConcurrentHashMap<>();
	private volatile double prediction;

	public BidFloorsHelper() {
		this.prediction = 0.0f;
	}

	public void cleanUp() {
		bidFloorToName.clear();
		prediction = 0.0f;
	}

	@NonNull
	public Map<Double, String> getBidFloorToName() {
		// Returns the live map, not a copy, so readers see later merges and clears.
		return bidFloorToName;
	}

	public double getPrediction() {
		return prediction;
	}

	public void initBidFloors(Map<Double, String> bidFloorToName, double prediction) {
		// Merges without clearing, so earlier floors remain until cleanUp; ConcurrentHashMap
		// throws NullPointerException on a null key or value.
		this.bidFloorToName.putAll(bidFloorToName);
		this.prediction = prediction;
	}
}
