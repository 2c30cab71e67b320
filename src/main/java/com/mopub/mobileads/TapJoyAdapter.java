/*
 * Connects Tapjoy to the Adapter contract. initializeAdapter builds the Tapjoy mediation settings,
 * the adapter configuration class name and an sdkKey map; the getters return these, or null before
 * that call. initializeNetwork connects Tapjoy and maps connect success or failure to the
 * listener.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MediationSettings;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Collections;
import java.util.Map;

public final class TapJoyAdapter implements Adapter {
	private final Activity activity;
	private MediationSettings settings;
	private String configurationName;
	private Map<String,String> configuration;

	public TapJoyAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void initializeAdapter() {
		settings = new TapjoyRewardedVideo.TapjoyMediationSettings();
		configurationName = TapjoyAdapterConfiguration.class.getName();
		configuration = Collections.singletonMap("sdkKey", "YOUR_TAPJOY_SDK_KEY");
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
		return true;
	}

	@Override
	public void initializeNetwork(final Listener listener) {
		// The key string here is a separate literal from the sdkKey value in initializeAdapter, so
		// a change to one is not picked up by the other.
		Tapjoy.connect(activity,
				"YOUR_TAPJOY_SDK_KEY",
				null,
				new TJConnectListener() {
					@Override
					public void onConnectSuccess() {
						listener.onSuccess();
					}

					@Override
					public void onConnectFailure() {
						// A failed connect still reports through onFail, which the Initializer's
						// network step treats as finished.
						listener.onFail();
					}
				});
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
