/*
 * Connects Vungle to the Adapter contract. initializeAdapter builds default Vungle mediation
 * settings, the configuration class name and an appId map; the getters return null until then. The
 * adapter reports that it needs no separate network start.
 */
package com.mopub.mobileads;

import com.mopub.common.MediationSettings;

import java.util.Collections;
import java.util.Map;

public final class VungleAdapter implements Adapter{
	private String configurationName;
	private Map<String,String> configuration;
	private MediationSettings settings;

	public VungleAdapter() {
	}

	@Override
	public void initializeAdapter() {
		settings = new VungleRewardedVideo.VungleMediationSettings.Builder().build();
		configurationName = VungleAdapterConfiguration.class.getName();
		configuration = Collections.singletonMap("appId", "YOUR_VUNGLE_APP_ID");
	}

	@Override
	public boolean isAdapterAvailable() {
		return true;
	}

	@Override
	public MediationSettings getSettings() {
		return settings;
	}

	@Override
	public boolean isMoPubUnsupportedNetworkAdapter() {
		return false;
	}

	@Override
	public boolean isRequiresNetworkInitialization() {
		// Matches initializeNetwork, which calls no listener method at all. An
		// AdapterNetworkInitializable wrapped around this adapter would never finish and would
		// stop the steps queued after it.
		return false;
	}

	@Override
	public void initializeNetwork(Listener listener) {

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
