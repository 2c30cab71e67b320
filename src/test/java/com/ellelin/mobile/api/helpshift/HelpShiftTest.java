package com.ellelin.mobile.api.helpshift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;
import com.helpshift.HelpshiftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E7: the support chat bridge sets Helpshift up, opens the conversation and reports its events. */
@RunWith(RobolectricTestRunner.class)
public class HelpShiftTest {

    @Test
    public void conversationOpensAndEventsReachEngine() {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidHelpShiftProtocol.link();
        AndroidHelpShiftProtocol.setup(handle, "platform", "support.example", "ios");
        AndroidHelpShiftProtocol.addDelegate(handle, 1, 2);
        AndroidHelpShiftProtocol.setUserIdentifier(handle, "u-1", "Ann", null);

        AndroidHelpShiftProtocol.showSupportConversation(handle);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpshiftActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(HelpshiftActivity.class, started).setup();

        TestApp.awaitLine("vizornative: AndroidHelpShiftProtocol.HelpShiftDelegate_sessionBegan(1, 2)");
        AndroidHelpShiftProtocol.checkIfConversationActive(handle, 3, 4);
        TestApp.awaitLine("HelpShiftConversationHandler_handleConversationUpdate(3, 4, true)");
        AndroidHelpShiftProtocol.requestUnreadMessagesCount(handle, 5, 6);
        TestApp.awaitLine("HelpShiftNotificationHandler_handleNotificationCountUpdate(5, 6, 0)");
    }
}
