/*
 * Drives the advertising, ad-quality and offerwall bridges through their static entry points, each
 * with a handle from link(), and reads results from the engine's log lines. Configuration goes in
 * as a byte array built with MemoryOutputStream and ObjectMapper, field by field in the order the
 * bridge reads it. Listener ids are pairs of ints that come back first in each callback line.
 * Wire.enumOf, Wire.string and payout give the expected hex of enums, strings and doubles, so most
 * checks match substrings.
 */
package com.ellelin.mobile.api.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ellelin.mobile.api.Wire.enumOf;
import static com.ellelin.mobile.api.Wire.string;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.fenvavel.klondike.TestApp;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad bridges as the engine runs them: each bridge's static entries after link(), results read on the engine
 * stand-in's lines. Enums and objects reach it as length:hex.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {
    /**
     * Expected hex of the two ad-type enums; LINE is the prefix of every
     * AndroidAdvertisingProtocol callback line.
     */
    private static final String INTERSTITIAL = enumOf(AdvertisingTypes.INTERSTITIAL);
    private static final String REWARD = enumOf(AdvertisingTypes.REWARD);
    private static final String LINE = "vizornative: AndroidAdvertisingProtocol.";

    private int handle;

    /**
     * Each test starts the app and links a handle that every static entry call takes first.
     */
    @Before
    public void start() {
        TestApp.start();
        handle = AndroidAdvertisingProtocol.link();
    }

    /**
     * Writes a false, seven strings and three booleans. The strings are the app id, sdk key, user
     * id and the two placements, then the interstitial unit before the rewarded unit, the reverse
     * of this helper's parameters.
     */
    private void init(String sdkKey, String rewardedUnit, String interstitialUnit) {
        MemoryOutputStream os = new MemoryOutputStream();
        os.writeBoolean(false);
        for (String value : new String[] {"app-1", sdkKey, "user-1", "rewarded-place", "inter-place", interstitialUnit, rewardedUnit}) {
            ObjectMapper.writeString(value, os);
        }
        os.writeBoolean(false);
        os.writeBoolean(false);
        os.writeBoolean(true);
        // Waiting for onInitialized(1, 2) keeps later calls from running before init has answered.
        AndroidAdvertisingProtocol.initAdvertising(handle, os.getByteArray(), 1, 2);
        TestApp.awaitLine(LINE + "InitializationListener_onInitialized(1, 2)");
    }

    /** Init, an interstitial loads, its info reaches the listeners, it shows and pays its unit's revenue. */
    @Test
    public void interstitialLoadsShowsAndPaysRevenue() {
        // Revenue is set per unit with distinct values, so each revenue line can be traced to its
        // unit.
        MaxAd.setRevenue("inter-a2", 0.25);
        MaxAd.setRevenue("rewarded-a2", 1.5);
        init("sdk-key", "rewarded-a2", "inter-a2");
        AndroidAdvertisingProtocol.addInterstitialAdInfoListener(handle, 3, 4);
        AndroidAdvertisingProtocol.addAdRevenueListener(handle, 5, 6);
        // Nothing is loaded until an offer is asked for.
        assertFalse(AndroidAdvertisingProtocol.isInterstitialOffersAvailable(handle));

        AndroidAdvertisingProtocol.askForInterstitialOffer(handle, 7, 8);
        // The offer line carries the loaded unit id, and the info listener registered above gets
        // the interstitial placement.
        assertTrue(TestApp.awaitLineStarting(LINE + "OfferListener_onOffersAvailable(7, 8, " + INTERSTITIAL).contains(string("inter-a2")));
        assertTrue(TestApp.awaitLineStarting(LINE + "AdInfoListener_onAdLoaded(3, 4, ").contains(string("inter-place")));
        assertTrue(AndroidAdvertisingProtocol.isInterstitialOffersAvailable(handle));
        assertEquals(0, AndroidAdvertisingProtocol.getAvailableInterstitialAdInfo(handle)[0]);

        AndroidAdvertisingProtocol.playInterstitialVideoAd(handle, 9, 10);
        TestApp.awaitLine(LINE + "VideoListener_onVideoFinished(9, 10, " + INTERSTITIAL + ")");
        String revenue = TestApp.awaitLineStarting(LINE + "AdRevenueListener_onAdRevenueReceived(5, 6, ");
        assertTrue(revenue.contains(string("inter-a2")));
        // The payout hex must sit directly before the "INTER" string, which also checks their
        // order.
        assertTrue(revenue.contains(payout(0.25) + string("INTER")));
        // Showing consumes the loaded interstitial.
        assertFalse(AndroidAdvertisingProtocol.isInterstitialOffersAvailable(handle));

        // The other unit: the rewarded ad pays its own revenue.
        AndroidAdvertisingProtocol.askForRewardedOffer(handle, 1.0, 11, 12);
        TestApp.awaitLineStarting(LINE + "OfferListener_onOffersAvailable(11, 12, ");
        // The rewarded unit loads and shows on its own; its revenue line names rewarded-a2 with
        // 1.5, not the interstitial's 0.25.
        AndroidAdvertisingProtocol.playRewardedVideoAd(handle, 1.0, 13, 14);
        TestApp.awaitLine(payout(1.5) + string("REWARDED"));
        assertTrue(TestApp.awaitLineStarting(LINE + "AdRevenueListener_onAdRevenueReceived(5, 6, ").contains(string("rewarded-a2")));
    }

    /** A rewarded ad loads for its bid floor, is offered only for that floor, and rewards when shown. */
    @Test
    public void rewardedLoadsForItsBidFloorAndRewards() {
        init("sdk-key", "rewarded-a3", "inter-a3");
        // Writes a false, a count of 1 and one entry: a false, floor 2.5 and unit floor-high. 1.5
        // is passed to initBidFloors separately.
        MemoryOutputStream floors = new MemoryOutputStream();
        floors.writeBoolean(false);
        floors.writeInt(1);
        floors.writeBoolean(false);
        floors.writeDouble(2.5);
        ObjectMapper.writeString("floor-high", floors);
        AndroidAdvertisingProtocol.initBidFloors(handle, floors.getByteArray(), 1.5);

        AndroidAdvertisingProtocol.askForRewardedOffer(handle, 2.5, 7, 8);
        assertTrue(TestApp.awaitLineStarting(LINE + "OfferListener_onOffersAvailable(7, 8, " + REWARD).contains(string("floor-high")));
        // Availability is kept per floor: the ad loaded for 2.5 does not count for 1.0.
        assertTrue(AndroidAdvertisingProtocol.isRewardedOffersAvailable(handle, 2.5));
        assertFalse(AndroidAdvertisingProtocol.isRewardedOffersAvailable(handle, 1.0));

        AndroidAdvertisingProtocol.playRewardedVideoAd(handle, 2.5, 9, 10);
        TestApp.awaitLine(LINE + "VideoListener_onVideoFinished(9, 10, " + REWARD + ")");
    }

    /** Error paths: a load of an ad unit the SDK does not serve, and a show with nothing loaded. */
    @Test
    public void loadFailureAndShowWithNothingLoadedReachTheEngineAsErrors() {
        // Empty sdk key and rewarded unit, and an interstitial unit the SDK does not serve.
        init("", "", "inter-unknown");

        AndroidAdvertisingProtocol.askForInterstitialOffer(handle, 7, 8);
        // The load failure reaches the engine as INITIALIZATION_ERROR with a null message,
        // followed by the SDK's INVALID_AD_UNIT_ID text.
        assertTrue(TestApp.awaitLineStarting(LINE + "OfferListener_onOffersError(7, 8, " + enumOf(AdvertisingError.INITIALIZATION_ERROR) + ", null, " + INTERSTITIAL).contains(string("INVALID_AD_UNIT_ID")));
        AndroidAdvertisingProtocol.playInterstitialVideoAd(handle, 9, 10);
        TestApp.awaitLine(LINE + "VideoListener_onVideoError(9, 10, " + enumOf(AdvertisingError.SHOW_FAILED_NO_READY_AD) + ", No ready interstitial ad, " + INTERSTITIAL + ", 1:01)");
        AndroidAdvertisingProtocol.askForRewardedOffer(handle, 1.0, 11, 12);
        // An empty rewarded unit id is answered with NOT_SUPPORTED.
        TestApp.awaitLine(LINE + "OfferListener_onOffersError(11, 12, " + enumOf(AdvertisingError.NOT_SUPPORTED) + ", Rewarded ad unit id is not configured for this project, " + REWARD + ", 1:01)");
    }

    /** Consent, mute and the mediation debugger reach the SDK; the plugin info names the SDK versions. */
    @Test
    public void consentMuteDebuggerAndPluginInfo() {
        init("sdk-key", "rewarded-a5", "inter-a5");

        AndroidAdvertisingProtocol.setGdprConsent(handle, true);
        AndroidAdvertisingProtocol.setCcpaCompliance(handle, false);
        AndroidAdvertisingProtocol.setMuted(handle, true);
        AndroidAdvertisingProtocol.validationHelper(handle);

        assertTrue(AppLovinPrivacySettings.hasUserConsent());
        // setCcpaCompliance(false) must turn the SDK's do-not-sell flag on, so the two flags are
        // inverted between bridge and SDK.
        assertTrue(AppLovinPrivacySettings.isDoNotSell());
        assertTrue(AppLovinSdk.getInstance().getSettings().isMuted());
        assertTrue(AppLovinSdk.getInstance().isMediationDebuggerShown());
        // EngineLines.hex turns the plugin info bytes into the same hex form, so the version
        // string can be found with Wire.string.
        assertTrue(EngineLines.hex(AndroidAdvertisingProtocol.getPluginInfo(handle)).contains(string("AppLovin MAX SDK: 13.6.4")));
    }

    /** The advertising id and the limit-ad-tracking state; without Play services both are unknown (null). */
    @Test
    public void advertisingIdAndLimitAdTracking() {
        AndroidAdvertisingProtocol.requestIdfa(handle, 1, 2);
        // With Play services present, the id has the 36-character UUID shape.
        assertTrue(TestApp.awaitLineStarting(LINE + "AdSettingsListener_onIdfaReceived(1, 2, ").matches(".*\\(1, 2, [0-9a-f-]{36}\\)"));
        AndroidAdvertisingProtocol.requestLimitAdTracking(handle, 3, 4);
        TestApp.awaitLine(LINE + "AdSettingsListener_onAdTrackingReceived(3, 4, 2:0000)");

        // Play services are missing only for the next two requests and are restored in finally.
        // The answers are awaited afterwards, and the id then comes back as null.
        GoogleApiAvailability.setInstalledVersion(-1);
        try {
            AndroidAdvertisingProtocol.requestIdfa(handle, 5, 6);
            AndroidAdvertisingProtocol.requestLimitAdTracking(handle, 7, 8);
        } finally {
            GoogleApiAvailability.setInstalledVersion(Integer.MAX_VALUE);
        }
        TestApp.awaitLine(LINE + "AdSettingsListener_onIdfaReceived(5, 6, null)");
        TestApp.awaitLine(LINE + "AdSettingsListener_onAdTrackingReceived(7, 8, 1:01)");
    }

    /** Ad quality starts with the app id and shuts down; the older ad-quality bridge answers that it is off. */
    @Test
    public void adQualityInitAndShutdown() {
        // The same layout as init(), with empty ad units and three false flags. initAdQuality
        // takes no listener ids, and the next assert expects ad quality started on return.
        MemoryOutputStream os = new MemoryOutputStream();
        os.writeBoolean(false);
        for (String value : new String[] {"app-1", "sdk-key", "user-1", "r", "i", "", ""}) {
            ObjectMapper.writeString(value, os);
        }
        os.writeBoolean(false);
        os.writeBoolean(false);
        os.writeBoolean(false);
        AndroidAdvertisingProtocol.initAdQuality(handle, os.getByteArray());
        assertTrue(IronSourceAdQuality.getInstance().isInitialized());
        AndroidAdvertisingProtocol.shutdownAdQuality(handle);
        assertFalse(IronSourceAdQuality.getInstance().isInitialized());

        // The older bridge reads a different layout: a false, three strings, four booleans, then
        // two more strings.
        MemoryOutputStream older = new MemoryOutputStream();
        older.writeBoolean(false);
        ObjectMapper.writeString("app-1", older);
        ObjectMapper.writeString("segment", older);
        ObjectMapper.writeString("user-1", older);
        for (int i = 0; i < 4; i++) {
            older.writeBoolean(false);
        }
        ObjectMapper.writeString("r", older);
        ObjectMapper.writeString("i", older);
        // This bridge links its own handle and answers init with EXCEPTION_ON_INIT.
        AndroidAdQualityProtocol.initAdQuality(AndroidAdQualityProtocol.link(), older.getByteArray(), 1, 2);
        TestApp.awaitLine("vizornative: AndroidAdQualityProtocol.AdQualityListener_onInitFailed(1, 2, " + enumOf(AdQualityErrorTypes.EXCEPTION_ON_INIT) + ", AdQuality is disabled on this platform)");
    }

    /** The offerwall bridge answers through its native listeners. */
    @Test
    public void offerwallAnswersThroughItsBridge() {
        int wall = AndroidOfferwallProtocol.link();
        // The offerwall config is a false, two strings and three booleans.
        MemoryOutputStream os = new MemoryOutputStream();
        os.writeBoolean(false);
        ObjectMapper.writeString("key", os);
        ObjectMapper.writeString("user-1", os);
        os.writeBoolean(false);
        os.writeBoolean(false);
        os.writeBoolean(true);

        // Each call uses its own listener id pair, so each answer line below can be matched to its
        // call.
        AndroidOfferwallProtocol.init(wall, os.getByteArray(), 1, 2);
        AndroidOfferwallProtocol.requestOfferwall(wall, "wall", 3, 4);
        AndroidOfferwallProtocol.showOfferwall(wall, "wall", 5, 6);
        AndroidOfferwallProtocol.setUserId(wall, "user-2", 7, 8);

        String line = "vizornative: AndroidOfferwallProtocol.";
        TestApp.awaitLine(line + "OfferwallInitListener_onFailure(1, 2, Offerwall is disabled on this platform)");
        TestApp.awaitLine(line + "OfferwallRequestListener_onSuccess(3, 4, wall)");
        TestApp.awaitLine(line + "OfferwallShowListener_onOfferwallNotReady(5, 6, wall)");
        TestApp.awaitLine(line + "OfferwallUserIdListener_onSetUserIdSuccess(7, 8)");
        // Even after the successful request, nothing is ready to show.
        assertFalse(AndroidOfferwallProtocol.isOfferwallReady(wall, "wall"));
    }

    /** A double as the engine stand-in prints it (the impression data's net payout). */
    private static String payout(double value) {
        // The raw IEEE 754 bits as 16 hex digits: 0.25 gives 3fd0000000000000 and 1.5 gives
        // 3ff8000000000000.
        return String.format("%016x", Double.doubleToLongBits(value));
    }
}
