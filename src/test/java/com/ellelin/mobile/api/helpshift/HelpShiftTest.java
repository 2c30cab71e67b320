package com.ellelin.mobile.api.helpshift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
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

    /** A string as the engine hands it to the bridge. */
    private static byte[] bytes(String value) {
        MemoryOutputStream out = new MemoryOutputStream();
        ObjectMapper.writeString(value, out);
        return out.getByteArray();
    }

    @Test
    public void conversationOpensAndEventsReachEngine() {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidHelpShiftProtocol.link();
        AndroidHelpShiftProtocol.setup(handle, bytes("platform"), bytes("support.example"), bytes("ios"));
        AndroidHelpShiftProtocol.addDelegate(handle, 1, 2);
        AndroidHelpShiftProtocol.setUserIdentifier(handle, bytes("u-1"), bytes("Ann"), bytes(null));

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
