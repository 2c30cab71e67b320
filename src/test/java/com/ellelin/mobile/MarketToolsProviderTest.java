/*
 * Checks that getAdvertisingInfo answers through advertising_info_callback with the request id it
 * was given, the ad id and the tracking flag. The provider must also keep that answer for its
 * getters. The engine's calls are read back as log lines.
 */
package com.ellelin.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvavel.klondike.TestApp;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MarketToolsProvider: the advertising id and tracking state reach the engine and are kept for later reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketToolsProviderTest {

    @Before
    public void start() {
        TestApp.start();
    }

    @Test
    public void advertisingInfoReachesTheEngineAndIsKept() {
        MarketToolsProvider tools = new MarketToolsProvider();
        // 11 is the request id and must come back first in the callback line.
        tools.getAdvertisingInfo(11);

        String line = TestApp.awaitLineStarting("vizornative: MarketToolsProvider.advertising_info_callback(11, ");
        assertTrue(line, line.matches(".*\\(11, [0-9a-f-]{36}, true\\)"));
        // Cuts out the id between the first and the last ", ", so "(11, x, true)" gives "x".
        String id = line.substring(line.indexOf(", ") + 2, line.lastIndexOf(", "));
        TestApp.await("the id kept", () -> id.equals(tools.getAdsId()));
        assertTrue(tools.isAdvertisingTrackingEnabled());
    }

    @Test
    public void withoutPlayServicesTheEngineIsToldSo() {
        // -1 makes Play services count as missing; finally restores the maximum so later tests
        // find them.
        GoogleApiAvailability.setInstalledVersion(-1);
        try {
            MarketToolsProvider tools = new MarketToolsProvider();
            tools.getAdvertisingInfo(12);
            // Read right after the call, so the marker text must be stored before
            // getAdvertisingInfo returns. The engine line is awaited only after the restore.
            assertEquals("GOOGLE PLAY MARKET NOT AVAILABLE", tools.getAdsId());
        } finally {
            GoogleApiAvailability.setInstalledVersion(Integer.MAX_VALUE);
        }
        TestApp.awaitLine("vizornative: MarketToolsProvider.advertising_info_callback(12, GOOGLE PLAY MARKET NOT AVAILABLE, false)");
    }
}
