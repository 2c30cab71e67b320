/*
 * Uses bk3 to set what the store offers before the app starts, links the in-app updates bridge and
 * checks each step by the line printed back with the caller's number pair. Update info has to be
 * requested before startUpdate can proceed. A flexible update then reports its state through the
 * registered install listener, waits for the user's acceptance given as the update screen's
 * result, and is installed on request. The second test covers a start before any info request and
 * a start when the requested type is refused.
 */
package com.ellelin.mobile.api.inappupdates;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.bk3;

/** An update the store offers is reported, started, downloaded, accepted and installed; the error paths. */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdatesTest {
    /**
     * The two update types in the form startUpdate reads; they differ only in the last byte.
     */
    private static final byte[] FLEXIBLE = {0, 0, 0, 0, 0};
    private static final byte[] IMMEDIATE = {0, 0, 0, 0, 1};
    /**
     * Appears as the total size and, once the download ends, as the bytes downloaded.
     */
    private static final String SIZE = "0000000000100000";

    @Test
    public void flexibleUpdateRunsToInstalled() {
        bk3.setUpdateAvailable(350);
        MainActivity activity = TestApp.start().get();
        int handle = AndroidInAppUpdatesProtocol.link();
        AndroidInAppUpdatesProtocol.registerInstallStateListener(handle, 5, 6);
        AndroidInAppUpdatesProtocol.registerUserActionsListener(handle, 7, 8);

        // The reply hex holds the fields listed in the comment below, in that order.
        AndroidInAppUpdatesProtocol.requestAppUpdateInfo(handle, 1, 2);
        // version 350, nothing downloaded of 1 MiB, flexible and immediate allowed, status UNKNOWN, UPDATE_AVAILABLE
        TestApp.awaitLine("RequestAppUpdateInfoListener_onSuccess(1, 2, 43:000000015e" + "0000000000000000" + SIZE
                + "0101" + "0000000007" + "0000000001");
        // The start reply arrives first, then the install listener reports the finished download.
        AndroidInAppUpdatesProtocol.startUpdate(handle, FLEXIBLE, 3, 4);
        TestApp.awaitLine("vizornative: AndroidInAppUpdatesProtocol.StartUpdateListener_onSuccess(3, 4, 5:0000000000)");
        // downloaded: all bytes, NO_ERROR, status DOWNLOADED, type FLEXIBLE
        TestApp.awaitLine("InstallStateListener_onStateUpdated(5, 6, 32:00" + SIZE + "0000000008" + SIZE + "0000000001" + "0000000000)");

        // The update flow launches a screen for result; answering it with RESULT_OK is what the
        // bridge reports as the user accepting.
        Intent updateScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(updateScreen, Activity.RESULT_OK, null);
        TestApp.awaitLine("UserActionsListener_onUserAcceptedToInstallFlexibleUpdate(7, 8)");

        // Only the status field differs between the downloaded state line above and the one that
        // follows.
        AndroidInAppUpdatesProtocol.installFlexibleUpdate(handle);
        TestApp.awaitLine("InstallStateListener_onStateUpdated(5, 6, 32:00" + SIZE + "0000000008" + SIZE + "0000000004" + "0000000000)");
    }

    @Test
    public void startWithoutInfoOrUpdateIsRefused() {
        // With 0 set, the info request still succeeds, but the immediate start is refused as a
        // type not allowed.
        bk3.setUpdateAvailable(0);
        TestApp.start();
        int handle = AndroidInAppUpdatesProtocol.link();

        // Before any info request, startUpdate tells the engine to request info first.
        AndroidInAppUpdatesProtocol.startUpdate(handle, IMMEDIATE, 1, 2);
        TestApp.awaitLine("StartUpdateListener_onNeedToRequestAppUpdateInfo(1, 2, 5:0000000001)");

        AndroidInAppUpdatesProtocol.requestAppUpdateInfo(handle, 3, 4);
        TestApp.awaitLine("RequestAppUpdateInfoListener_onSuccess(3, 4, ");
        AndroidInAppUpdatesProtocol.startUpdate(handle, IMMEDIATE, 5, 6);
        TestApp.awaitLine("StartUpdateListener_onPlayUpdateTypeIsNotAllowed(5, 6, 5:0000000001)");
    }
}
