/*
 * Builds the listener with pointer 7 and checks that both fetch callbacks are answered by engine
 * calls that carry 7 first, followed by the arguments in order. The engine's calls are read as log
 * lines through TestApp.awaitLine. A null argument prints as null and an empty array as [].
 */
package com.ellelin.mobile.api;

import com.fenvavel.klondike.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A deep link and a deferred deep link reach the engine with the listener's pointer. */
@RunWith(RobolectricTestRunner.class)
public class NativeInternalDeepLinkListenerTest {

    @Test
    public void deepLinksReachEngine() {
        TestApp.start();
        NativeInternalDeepLinkListener listener = new NativeInternalDeepLinkListener(7);

        listener.onFetchDeepLink("facebook", "spring", "agency", new String[] {"deck=gold"});
        listener.onFetchDeferredDeepLink("facebook", "spring", null, new String[0]);

        TestApp.awaitLine("vizornative: NativeInternalDeepLinkListener.NativeonFetchDeepLink(7, facebook, spring, agency, [deck=gold])");
        TestApp.awaitLine("vizornative: NativeInternalDeepLinkListener.NativeonFetchDeferredDeepLink(7, facebook, spring, null, [])");
    }
}
