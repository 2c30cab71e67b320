/*
 * Connects Unity Ads to the Adapter contract with no mediation settings; getSettings always
 * returns null. initializeAdapter fills in the configuration class name and a gameId map; the
 * getters return null until then.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MediationSettings;
import com.unity3d.ads.UnityAds;

import java.util.Collections;
import java.util.Map;

public final class UnityAdsAdapter implements Adapter {
	private final Activity activity;
	private String configurationName;
	private Map<String, String> configuration;

	public UnityAdsAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void initializeAdapter() {
		configurationName = UnityAdsAdapterConfiguration.class.getName();
		configuration = Collections.singletonMap("gameId", "YOUR_UNITY_GAME_ID");
	}

	@Override
	public boolean isAdapterAvailable() {
		return true;
	}

	@Override
	public MediationSettings getSettings() {
		return null;
	}

	@Override
	public boolean isMoPubUnsupportedNetworkAdapter() {
		return false;
	}

	@Override
	public boolean isRequiresNetworkInitialization() {
		return true;
	}

	@Override
	public void initializeNetwork(Listener listener) {
		// The game id literal is separate from the gameId value in initializeAdapter.
		UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID");
		// Reports success as soon as initialize returns, without waiting for any completion, and
		// never calls onFail. A wrapping Initializer step therefore advances at once.
		listener.onSuccess();
	}

	@Override
	public String getAdapterConfigurationName() {
		return configurationName;
	}

	@Override
	public Map<String, String> getConfiguration() {
		return configuration;
	}
}
