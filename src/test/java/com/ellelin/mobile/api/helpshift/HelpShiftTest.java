/*
 * Links the Helpshift bridge, sets it up with engine-encoded strings and adds a delegate keyed by
 * a number pair, then checks each bridge call by the line it prints with that pair. Opening the
 * conversation starts HelpshiftActivity through the main looper, and setting that activity up from
 * the started intent leads to the session line the delegate hears. A push whose origin is
 * helpshift goes through the app's Firebase messaging service and raises the unread count without
 * posting a notification. A new token is read back from Helpshift's private static field.
 */
package com.ellelin.mobile.api.helpshift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ellelin.mobile.api.FirebaseRemoteMessagingService;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;
import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.Helpshift;
import com.helpshift.HelpshiftActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The support chat bridge sets Helpshift up, opens the conversation and reports its events;
 * Helpshift pushes raise the unread count and a new push token reaches the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpShiftTest {

    /** A string as the engine hands it to the bridge. */
    private static byte[] bytes(String value) {
        // Encodes through ObjectMapper.writeString, the form the bridge decodes, so a null can be
        // passed as the engine would pass it.
        MemoryOutputStream out = new MemoryOutputStream();
        ObjectMapper.writeString(value, out);
        return out.getByteArray();
    }

    @Test
    public void conversationOpensAndEventsReachEngine() throws ReflectiveOperationException {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidHelpShiftProtocol.link();
        AndroidHelpShiftProtocol.setup(handle, bytes("platform"), bytes("support.example"), bytes("ios"));
        AndroidHelpShiftProtocol.addDelegate(handle, 1, 2);
        // The third field goes as an encoded null.
        AndroidHelpShiftProtocol.setUserIdentifier(handle, bytes("u-1"), bytes("Ann"), bytes(null));

        AndroidHelpShiftProtocol.showSupportConversation(handle);
        // Idling the main looper runs posted work, so the started intent is there to read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpshiftActivity.class.getName(), started.getComponent().getClassName());
        // Setting up the activity from that intent runs its lifecycle, which leads to the session
        // line awaited next.
        Robolectric.buildActivity(HelpshiftActivity.class, started).setup();

        TestApp.awaitLine("vizornative: AndroidHelpShiftProtocol.HelpShiftDelegate_sessionBegan(1, 2)");
        AndroidHelpShiftProtocol.checkIfConversationActive(handle, 3, 4);
        // A session is open, so the conversation reports as active.
        TestApp.awaitLine("HelpShiftConversationHandler_handleConversationUpdate(3, 4, true)");
        AndroidHelpShiftProtocol.requestUnreadMessagesCount(handle, 5, 6);
        // With no push received yet the count is 0.
        TestApp.awaitLine("HelpShiftNotificationHandler_handleNotificationCountUpdate(5, 6, 0)");

        FirebaseRemoteMessagingService service = Robolectric.buildService(FirebaseRemoteMessagingService.class).create().get();
        Bundle push = new Bundle();
        push.putString("google.message_id", "hs-1");
        // This origin marks the push for Helpshift; the count checked after it rises from 0 to 1.
        push.putString("origin", "helpshift");
        push.putString("title", "Support");
        push.putString("text", "An agent replied");
        service.onMessageReceived(new RemoteMessage(push));
        AndroidHelpShiftProtocol.requestUnreadMessagesCount(handle, 7, 8);
        TestApp.awaitLine("HelpShiftNotificationHandler_handleNotificationCountUpdate(7, 8, 1)");
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push only raises the count; no notification is posted for it.
        assertEquals(0, shadowOf(notifications).size());

        service.onNewToken("hs-token");
        // pushToken is private and static, so reflection opens it and get takes null for the
        // instance.
        Field token = Helpshift.class.getDeclaredField("pushToken");
        token.setAccessible(true);
        assertEquals("hs-token", token.get(null));
    }

    /** Removing a delegate that was already replaced leaves the newer one receiving events. */
    @Test
    public void removingAReplacedDelegateKeepsTheNewOne() {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidHelpShiftProtocol.link();
        AndroidHelpShiftProtocol.setup(handle, bytes("platform"), bytes("support.example"), bytes("ios"));
        // Two delegates are added, then the first pair removed; the removal must not drop the 3, 4
        // delegate now registered.
        AndroidHelpShiftProtocol.addDelegate(handle, 1, 2);
        AndroidHelpShiftProtocol.addDelegate(handle, 3, 4);
        AndroidHelpShiftProtocol.removeDelegate(handle, 1, 2);

        AndroidHelpShiftProtocol.showSupportConversation(handle);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Robolectric.buildActivity(HelpshiftActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The session line must carry the newer pair.
        TestApp.awaitLine("vizornative: AndroidHelpShiftProtocol.HelpShiftDelegate_sessionBegan(3, 4)");
    }
}
