/*
 * Wraps the AppLovin MAX SDK for one activity, serving rewarded and interstitial ads. init stores
 * the config, builds the two ad listeners and applies SDK settings, then initializes the SDK on
 * the UI thread. The SDK's callback creates the ad objects and reports readiness. Request and show
 * calls register an OfferListener or VideoListener with the matching ad listener, then load or
 * show on the UI thread, while load and info-change events fan out to the registered
 * AdInfoListeners. Rewarded ads carry a bid floor, and a ready ad counts only when it loaded at
 * the floor asked for. init must run first: until its SDK callback fires both ad objects stay null
 * and requests report NOT_SUPPORTED.
 */
package com.ellelin.mobile.api.advertising.applovin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.api.advertising.AdInfo;
import com.ellelin.mobile.api.advertising.AdInfoListener;
import com.ellelin.mobile.api.advertising.AdRevenueListener;
import com.ellelin.mobile.api.advertising.AdvertisingConfig;
import com.ellelin.mobile.api.advertising.AdvertisingError;
import com.ellelin.mobile.api.advertising.AdvertisingTypes;
import com.ellelin.mobile.api.advertising.BuildConfig;
import com.ellelin.mobile.api.advertising.InitializationListener;
import com.ellelin.mobile.api.advertising.ManualConsentNetworkType;
import com.ellelin.mobile.api.advertising.OfferListener;
import com.ellelin.mobile.api.advertising.VideoListener;
import com.ellelin.mobile.plugin.advertising.fan.FanAdNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class AppLovinMaxSdk {
	/**
	 * Package-visible so the same logger can be handed to RewardedAdListener.
	 */
	static final Log LOG = AndroidLog.forClass(AppLovinMaxSdk.class);

	@NonNull
	private final BaseActivity activity;

	@NonNull
	private final AppLovinSdk appLovinSdk;

	/**
	 * Shared with AdRevenue and the rewarded listener, so floors merged through initBidFloors are
	 * seen by all three.
	 */
	@NonNull
	private final BidFloorsHelper bidFloorsHelper;

	@NonNull
	private final MaxErrorMapper errorMapper;
	@NonNull
	private final AdRevenue adRevenue;

	/**
	 * Empty until init; obtainRewardedAd treats empty as rewarded ads disabled and returns null.
	 * Volatile because init writes it on the caller's thread while UI-thread tasks read it.
	 */
	@NonNull
	private volatile String rewardedAdUnitId = "";
	@NonNull
	private String rewardedPlacementName;
	@NonNull
	private String interstitialPlacementName;

	/**
	 * Copy-on-write, so the loops in the SDK callbacks can run while listeners are added or
	 * removed; adding the same listener twice keeps one entry.
	 */
	@NonNull
	private final Set<AdInfoListener> rewardedAdInfoListeners = new CopyOnWriteArraySet<>();
	@NonNull
	private final Set<AdInfoListener> interstitialAdInfoListeners = new CopyOnWriteArraySet<>();

	/**
	 * Null until the SDK init callback runs with a non-empty unit id; setUpRewardedAd is its only
	 * writer.
	 */
	@Nullable
	private volatile MaxRewardedAd rewardedAd;
	@Nullable
	private volatile MaxInterstitialAd interstitialAd;

	/**
	 * Created in init; the methods that use it without a null check assume init has already run.
	 */
	@NonNull
	private RewardedAdListener rewardedListener;
	@NonNull
	private InterstitialAdListener interstitialListener;

	/**
	 * Set from config in init; when true, the rewarded unit id is passed as the B2B-disable extra
	 * and each rewarded load carries the requested floor.
	 */
	private boolean bidFloorsEnabled;

	public AppLovinMaxSdk(@NonNull BaseActivity activity) {
		this.activity = activity;
		this.appLovinSdk = AppLovinSdk.getInstance(activity.getApplicationContext());
		this.bidFloorsHelper = new BidFloorsHelper();
		this.adRevenue = new AdRevenue(appLovinSdk, bidFloorsHelper);
		this.errorMapper = new MaxErrorMapper();
	}

	public void addAdRevenueListener(AdRevenueListener listener) {
		adRevenue.addAdRevenueListener(listener);
	}

	public void addInterstitialAdInfoListener(AdInfoListener listener) {
		interstitialAdInfoListeners.add(listener);
	}

	public void addRewardedAdInfoListener(AdInfoListener listener) {
		rewardedAdInfoListeners.add(listener);
	}

	public void cleanUpBidFloors() {
		bidFloorsHelper.cleanUp();
		// Local copy plus null check lets this run before init, when the listener field is still
		// null.
		RewardedAdListener rewardedListener = this.rewardedListener;
		if (rewardedListener != null) {
			rewardedListener.reset();
		}
	}

	@Nullable
	public AdInfo getAvailableInterstitialAdInfo() {
		if (hasInterstitialAd()) {
			return interstitialListener.getLastLoadedAdInfo();
		} else {
			return null;
		}
	}

	@Nullable
	public AdInfo getAvailableRewardedAdInfo(double bidFloor) {
		// Returns info only when an ad is ready at exactly this floor, otherwise null.
		if (hasRewardedAd(bidFloor)) {
			return rewardedListener.getLastLoadedAdInfo();
		} else {
			return null;
		}
	}

	@NonNull
	public String[] getSdkVersions() {
		return BuildConfig.APPLOVIN_VERSIONS;
	}

	public boolean hasInterstitialAd() {
		MaxInterstitialAd interstitialAd = this.interstitialAd;
		// Ready means the SDK reports the ad ready and the listener has already mapped its info.
		return interstitialAd != null && interstitialAd.isReady() && interstitialListener.getLastLoadedAdInfo() != null;
	}

	public boolean hasRewardedAd(double bidFloor) {
		MaxRewardedAd rewardedAd = this.rewardedAd;
		// Floors are compared with ==, so an ad loaded at floor 0.5 is reported only for a query
		// of exactly 0.5; asking with 1.0 gives false even though an ad is ready.
		return rewardedAd != null && rewardedAd.isReady() && rewardedListener.getLastLoadedAdInfo() != null && rewardedListener.getLoadedFloor() == bidFloor;
	}

	public void init(AdvertisingConfig config, InitializationListener listener) {
		String rewardedAdUnitId = config.getRewardedAdUnitId();
		String interstitialAdUnitId = config.getInterstitialAdUnitId();

		this.rewardedAdUnitId = rewardedAdUnitId;
		this.rewardedPlacementName = config.getRewardedPlacementName();
		this.interstitialPlacementName = config.getInterstitialPlacementName();
		bidFloorsEnabled = config.getBidFloorsEnabled();

		// The listeners are built after the placement names are stored, because their constructors
		// take the names as values and keep them.
		this.rewardedListener = createRewardedAdListener();
		this.interstitialListener = createInterstitialAdListener();

		// Settings are applied here, on the calling thread, before the SDK is initialized on the
		// UI thread.
		AppLovinSdkSettings settings = appLovinSdk.getSettings();

		settings.setVerboseLogging(config.getLogging());
		settings.setUserIdentifier(config.getUserId());

		if (bidFloorsEnabled) {
			settings.setExtraParameter(EXTRA_PARAM_DISABLE_B2B, rewardedAdUnitId);
		}

		// The unit ids are captured as locals, so the UI-thread task uses the values of this call.
		activity.runOnUiThread(() -> runSdkInit(config, rewardedAdUnitId, interstitialAdUnitId, listener));
	}

	public void initAdQuality(AdvertisingConfig config) {
		activity.runOnUiThread(() -> runInitAdQuality(config));
	}

	public void initBidFloors(Map<Double, String> bidFloorToName, double prediction) {
		bidFloorsHelper.initBidFloors(bidFloorToName, prediction);
	}

	public void removeAdRevenueListener(AdRevenueListener listener) {
		adRevenue.removeAdRevenueListener(listener);
	}

	public void removeInterstitialAdInfoListener(AdInfoListener listener) {
		interstitialAdInfoListeners.remove(listener);
	}

	public void removeRewardedAdInfoListener(AdInfoListener listener) {
		rewardedAdInfoListeners.remove(listener);
	}

	public void requestInterstitialAd(OfferListener listener) {
		MaxInterstitialAd interstitialAd = this.interstitialAd;
		if (interstitialAd == null) {
			listener.onOffersError(AdvertisingError.NOT_SUPPORTED,
					"Interstitial ad unit id is not configured for this project", AdvertisingTypes.INTERSTITIAL, null);
			return;
		}
		// Registered before the load is posted, so the load result reaches this listener.
		interstitialListener.addOfferListener(listener);
		activity.runOnUiThread(interstitialAd::loadAd);
	}

	public void requestRewardedAd(double bidFloor, OfferListener listener) {
		// Before the init callback, or with an empty unit id, this field is null and the caller
		// gets NOT_SUPPORTED right away.
		if (rewardedAd == null) {
			listener.onOffersError(AdvertisingError.NOT_SUPPORTED,
					"Rewarded ad unit id is not configured for this project", AdvertisingTypes.REWARD, null);
			return;
		}
		rewardedListener.addOfferListener(listener);
		// Recorded before the load is posted, so it is in place by the time the UI thread starts
		// the load.
		rewardedListener.setRequestedFloor(bidFloor);
		activity.runOnUiThread(() -> {
			// Re-fetched on the UI thread so a replaced instance gets reconfigured before loading;
			// null only when the unit id is empty.
			MaxRewardedAd rewardedAd = obtainRewardedAd();
			if (rewardedAd == null) {
				return;
			}
			if (bidFloorsEnabled) {
				// The floor goes out as a decimal string, e.g. 0.5 becomes "0.5".
				rewardedAd.setExtraParameter(EXTRA_PARAM_BID_FLOOR, String.valueOf(bidFloor));
			}
			rewardedAd.loadAd();
		});
	}

	public void sendManualConsentToNetwork(ManualConsentNetworkType networkId, boolean consent) {
		ManualConsentHelper.setConsentByReflection(networkId, activity.getApplicationContext(), consent);
	}

	public void setCcpaCompliance(boolean isOptIn) {
		// CCPA opt-in is inverted into do-not-sell: an opt-in of true gives setDoNotSell(false).
		AppLovinPrivacySettings.setDoNotSell(!isOptIn);
		try {
			// Calls FanAdNetwork's static setCcpaCompliance through reflection; any Throwable,
			// including a missing method, is ignored, so the AppLovin setting above still stands.
			FanAdNetwork.class.getMethod("setCcpaCompliance", boolean.class).invoke(null, isOptIn);
		} catch (Throwable ignored) {
		}
	}

	public void setGdprConsent(boolean isConsented) {
		LOG.debug("GDPR CONSENT SET: {}", isConsented);
		AppLovinPrivacySettings.setHasUserConsent(isConsented);
	}

	public void setMuted(boolean mute) {
		AppLovinSdkSettings sdkSettings = appLovinSdk.getSettings();
		sdkSettings.setMuted(mute);
	}

	public void showInterstitialAd(VideoListener listener) {
		// Readiness is checked before the listener is registered, so a refused show never leaves
		// the listener registered.
		if (!hasInterstitialAd()) {
			listener.onVideoError(AdvertisingError.SHOW_FAILED_NO_READY_AD,
					"No ready interstitial ad", AdvertisingTypes.INTERSTITIAL, null);
			return;
		}
		interstitialListener.addVideoListener(listener);
		// Captured on the calling thread and passed to the UI task as its argument.
		MaxInterstitialAd interstitialAd = this.interstitialAd;
		activity.runOnUiThread(() -> runShowInterstitialAd(interstitialAd));
	}

	public void showRewardedAd(double bidFloor, VideoListener listener) {
		if (!hasRewardedAd(bidFloor)) {
			listener.onVideoError(AdvertisingError.SHOW_FAILED_NO_READY_AD,
					"No ready rewarded ad for bidFloor = " + bidFloor, AdvertisingTypes.REWARD, null);
			return;
		}
		rewardedListener.addVideoListener(listener);
		// runShowRewardedAd fetches the instance again on the UI thread instead of reusing the one
		// checked above.
		activity.runOnUiThread(() -> runShowRewardedAd());
	}

	public void shutdownAdQuality() {
		IronSourceAdQuality.getInstance().shutdown();
	}

	public void validationHelper() {
		activity.runOnUiThread(appLovinSdk::showMediationDebugger);
	}

	/*
	============= Internal =============
	 */

	@NonNull
	private static final String EXTRA_PARAM_DISABLE_B2B = "disable_b2b_ad_unit_ids";

	/**
	 * Set to "true" on every rewarded instance in setUpRewardedAd.
	 */
	@NonNull
	private static final String EXTRA_PARAM_DISABLE_AUTO_RETRIES = "disable_auto_retries";

	/**
	 * Key for the extra parameter that carries the requested floor on each rewarded load when bid
	 * floors are enabled.
	 */
	@NonNull
	private static final String EXTRA_PARAM_BID_FLOOR = "jC7Fp";

	@NonNull
	private List<String> collectAdUnitIds(String... adUnitIds) {
		// Drops null and empty ids so only configured units reach the SDK: ("r1", "") gives
		// ["r1"], and two empty ids give an empty list.
		List<String> rv = new ArrayList<>(adUnitIds.length);
		for (String adUnitId : adUnitIds) {
			if (adUnitId != null && !adUnitId.isEmpty()) {
				rv.add(adUnitId);
			}
		}
		return rv;
	}

	@NonNull
	private InterstitialAdListener createInterstitialAdListener() {
		// Load and info-change events from this listener go to every registered interstitial
		// AdInfoListener.
		return new InterstitialAdListener(appLovinSdk, errorMapper, interstitialPlacementName,
				new BaseAdListener.InternalListener() {
					@Override
					public void onAdLoaded(@NonNull AdInfo adInfo) {
						for (AdInfoListener listener : interstitialAdInfoListeners) {
							listener.onAdLoaded(adInfo);
						}
					}

					@Override
					public void onAdInfoChanged(@NonNull AdInfo adInfo) {
						for (AdInfoListener listener : interstitialAdInfoListeners) {
							listener.onAdInfoChanged(adInfo);
						}
					}
				});
	}

	@NonNull
	private RewardedAdListener createRewardedAdListener() {
		// Unlike the interstitial listener, this one also gets the logger and the shared
		// BidFloorsHelper.
		return new RewardedAdListener(LOG, appLovinSdk, errorMapper, bidFloorsHelper, rewardedPlacementName,
				new BaseAdListener.InternalListener() {
					@Override
					public void onAdLoaded(@NonNull AdInfo adInfo) {
						for (AdInfoListener listener : rewardedAdInfoListeners) {
							listener.onAdLoaded(adInfo);
						}
					}

					@Override
					public void onAdInfoChanged(@NonNull AdInfo adInfo) {
						for (AdInfoListener listener : rewardedAdInfoListeners) {
							listener.onAdInfoChanged(adInfo);
						}
					}
				});
	}

	private void runInitAdQuality(AdvertisingConfig config) {
		// Test mode is always off, and the log level follows the config's logging flag: DEBUG when
		// it is on, NONE otherwise.
		ISAdQualityConfig.Builder builder = new ISAdQualityConfig.Builder()
				.setUserId(config.getUserId())
				.setTestMode(false)
				.setCoppa(config.isChildDirected())
				.setLogLevel(config.getLogging() ? ISAdQualityLogLevel.DEBUG : ISAdQualityLogLevel.NONE)
				.addAdQualityInitListener(new ISAdQualityInitListener() {
					@Override
					public void adQualitySdkInitSuccess() {
						LOG.debug("AdQuality successfully initialized");
					}

					@Override
					public void adQualitySdkInitFailed(ISAdQualityInitError error, String reason) {
						LOG.debug("AdQuality initialization failed. Error: " + error + "; Message: " + reason);
					}
				});
		IronSourceAdQuality.getInstance().initialize(activity, config.getAppId(), builder.build());
	}

	private void runInterstitialRevenuePaid(MaxAd ad) {
		// Interstitials have no floor, so revenue is reported with a floor of 0.0.
		adRevenue.onAdRevenuePaid(ad, 0.0D, interstitialListener.getLastLoadedAdInfo());
	}

	private void runRewardedRevenuePaid(MaxAd ad) {
		// Rewarded revenue is reported with the floor the last ad was loaded at.
		adRevenue.onAdRevenuePaid(ad, rewardedListener.getLoadedFloor(), rewardedListener.getLastLoadedAdInfo());
	}

	private void runSdkInit(AdvertisingConfig config, String rewardedAdUnitId, String interstitialAdUnitId,
							InitializationListener listener) {
		// Only the non-empty unit ids are passed to the SDK, with "max" as the mediation provider.
		AppLovinSdkInitializationConfiguration sdkInitializationConfiguration = AppLovinSdkInitializationConfiguration
				.builder(config.getSdkKey())
				.setMediationProvider("max")
				.setAdUnitIds(collectAdUnitIds(rewardedAdUnitId, interstitialAdUnitId))
				.build();

		appLovinSdk.initialize(sdkInitializationConfiguration,
				sdkConfiguration -> runSdkInitCallback(rewardedAdUnitId, interstitialAdUnitId, listener, sdkConfiguration));
	}

	private void runSdkInitCallback(String rewardedAdUnitId, String interstitialAdUnitId,
									InitializationListener listener,
									AppLovinSdkConfiguration sdkConfiguration) {
		// With an empty id no rewarded object is created, the field stays null, and rewarded
		// requests report NOT_SUPPORTED.
		if (rewardedAdUnitId.isEmpty()) {
			LOG.debug("Rewarded ad unit id is not configured, rewarded ads are disabled");
		} else {
			MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(rewardedAdUnitId);
			setUpRewardedAd(rewardedAd);
		}
		if (interstitialAdUnitId.isEmpty()) {
			LOG.debug("Interstitial ad unit id is not configured, interstitial ads are disabled");
		} else {
			// The interstitial is created as a new object, while the rewarded one comes from
			// MaxRewardedAd.getInstance.
			this.interstitialAd = new MaxInterstitialAd(interstitialAdUnitId);
			this.interstitialAd.setListener(interstitialListener);
			this.interstitialAd.setRevenueListener(ad -> runInterstitialRevenuePaid(ad));
		}
		// Called even when both units are disabled, since neither branch stops it.
		listener.onInitialized();
	}

	private MaxRewardedAd obtainRewardedAd() {
		if (rewardedAdUnitId.isEmpty()) {
			return null;
		}
		MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(rewardedAdUnitId);
		// Compared by reference: if getInstance returns a different object from the cached one,
		// that object gets the listeners and the no-retry flag and becomes the cached one.
		if (rewardedAd != this.rewardedAd) {
			LOG.warning("Rewarded ad object was replaced by the SDK, reconfiguring it");
			setUpRewardedAd(rewardedAd);
		}
		return rewardedAd;
	}

	private void runShowRewardedAd() {
		MaxRewardedAd rewardedAd = obtainRewardedAd();
		if (rewardedAd != null) {
			// Does nothing when the unit id is empty, because obtainRewardedAd then returns null.
			rewardedAd.showAd(rewardedPlacementName, activity);
		}
	}

	private void runShowInterstitialAd(MaxInterstitialAd interstitialAd) {
		interstitialAd.showAd(interstitialPlacementName, activity);
	}

	private void setUpRewardedAd(MaxRewardedAd rewardedAd) {
		// The volatile field is written last, so a thread that sees the new instance also sees
		// these setup calls.
		rewardedAd.setListener(rewardedListener);
		rewardedAd.setRevenueListener(ad -> runRewardedRevenuePaid(ad));
		rewardedAd.setExtraParameter(EXTRA_PARAM_DISABLE_AUTO_RETRIES, "true");
		this.rewardedAd = rewardedAd;
	}
}
