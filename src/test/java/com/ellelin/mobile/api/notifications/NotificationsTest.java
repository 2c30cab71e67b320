/*
 * Robolectric tests drive the notifications bridge the way the engine does: link() returns a
 * handle, each call passes it with two ints, and those two ints come back in the printed callback
 * line that TestApp.awaitLine waits for. Local notifications are checked through the shadowed
 * AlarmManager and NotificationManager. Push messages arrive through a directly built
 * FirebaseRemoteMessagingService and through a broadcast to GoogleCloudMessagingReceiver. Static
 * SDK state is cleared before each test, and the helpers poll the shadows because results are
 * posted asynchronously.
 */
package com.ellelin.mobile.api.notifications;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ellelin.mobile.api.FirebaseRemoteMessagingService;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Local notifications, permission and settings, push token and messages, start from a notification, mute. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /** A new process starts without the notifications SDK an earlier test's activity built. */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        // Robolectric runs every test in one JVM, so static fields keep the last test's values;
        // nulling both lets the next TestApp.start() build them again. Renaming either field makes
        // getDeclaredField throw NoSuchFieldException and fails every test here.
        for (String name : new String[] {"sdk", "instance"}) {
            Field field = AndroidNotificationsApi.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Arguments are read as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its later value.
     * For example, ("id", "42", "title", "x") becomes {id=42, title=x} and is then serialized into
     * the byte form the protocol accepts.
     */
    private static byte[] userInfo(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return ObjectMapper.convert_StringToStringMap_To_ByteArray(map);
    }

    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Posting happens off the calling thread, so this polls until the shadow manager holds at
     * least one notification and then returns the first one in its list.
     */
    private static Notification posted(Context context) {
        TestApp.await("a notification is posted", () -> shadowOf(notifications(context)).size() > 0);
        return shadowOf(notifications(context)).getAllNotifications().get(0);
    }

    /**
     * This matches by exact trigger time in milliseconds, so it still works when other alarms are
     * queued ahead of the one being checked.
     */
    private static boolean alarmAt(ShadowAlarmManager alarms, long time) {
        return alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.getTriggerAtMs() == time);
    }

    /** Scheduled, listed, posted at its time; cancelled ones leave no alarm. */
    @Test
    public void localNotificationIsScheduledPostedAndCancelled() {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidNotificationsProtocol.link();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        // The map form carries the id and the time inside the user info; the pair 1, 2 identifies
        // the listener that receives the result.
        AndroidNotificationsProtocol.scheduleLocalNotification(handle,
                userInfo("id", "42", "time", "2000000000", "title", "Daily deal", "message", "Play now", "reward", "7"), 1, 2);

        // On success the line echoes the listener pair and the id that was read from the map, here
        // 42.
        TestApp.awaitLine("vizornative: AndroidNotificationsProtocol.ScheduleListener_onSuccess(1, 2, 42)");
        assertTrue(ObjectMapper.convert_ByteArray_To_IntArray(AndroidNotificationsProtocol.getLocalNotifications(handle)).length == 1);
        assertEquals("Daily deal", AndroidNotificationsProtocol.getLocalNotificationTitle(handle, 42));
        TestApp.await("the alarm is set", () -> alarms.peekNextScheduledAlarm() != null);
        // The time in the user info is in seconds, and the alarm is set in milliseconds:
        // 2000000000 × 1000 = 2000000000000.
        assertEquals(2000000000000L, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // Firing the alarm is what posts the notification, and its title and text come from the
        // "title" and "message" keys of the user info.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Notification notification = posted(activity);
        assertEquals("Daily deal", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Play now", notification.extras.getString(Notification.EXTRA_TEXT));

        // This overload takes the id, the time, the title and the text as separate arguments; its
        // alarm must land at 2000000100 s × 1000 = 2000000100000 ms.
        AndroidNotificationsProtocol.scheduleLocalNotification(handle, 43, 2000000100L, "Later", "Soon", null, 3, 4);
        TestApp.await("the second alarm is set", () -> alarmAt(alarms, 2000000100000L));
        // Cancelling a known id returns true at once, but the alarm is removed later, so the next
        // step polls until it is gone.
        assertTrue(AndroidNotificationsProtocol.cancelLocalNotification(handle, 43));
        TestApp.await("the alarm is cancelled", () -> !alarmAt(alarms, 2000000100000L));
        AndroidNotificationsProtocol.cancelAllLocalNotifications(handle);
        // After cancelAll, the list of ids serializes to an empty int array.
        assertArrayEquals(new int[0], ObjectMapper.convert_ByteArray_To_IntArray(AndroidNotificationsProtocol.getLocalNotifications(handle)));
    }

    @Test
    public void scheduleWithoutIdFails() {
        TestApp.start();
        int handle = AndroidNotificationsProtocol.link();

        // The map has neither an id nor a time, so scheduling must fail rather than store
        // anything.
        AndroidNotificationsProtocol.scheduleLocalNotification(handle, userInfo("title", "No id"), 1, 2);

        // The expected text ends mid-message, so only the start of the failure reason is pinned
        // down.
        TestApp.awaitLine("vizornative: AndroidNotificationsProtocol.ScheduleListener_onFail(1, 2, 5:0000000000, Notification id or time");
        // Nothing was stored, so looking up the default id 0 finds no title.
        assertNull(AndroidNotificationsProtocol.getLocalNotificationTitle(handle, 0));
    }

    /** Authorization follows the POST_NOTIFICATIONS grant; local registration succeeds. */
    @Test
    public void permissionAndSettingsReachEngine() {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidNotificationsProtocol.link();

        // The status is asked once before and once after the permission grant, and the printed
        // value must change between the two answers.
        AndroidNotificationsProtocol.getNotificationAuthorizationStatus(handle, 1, 2);
        TestApp.awaitLine("AuthorizationStatusCompletionHandler_handleAuthorizationStatus(1, 2, 5:0000000001)");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AndroidNotificationsProtocol.getNotificationAuthorizationStatus(handle, 3, 4);
        TestApp.awaitLine("AuthorizationStatusCompletionHandler_handleAuthorizationStatus(3, 4, 5:0000000000)");
        AndroidNotificationsProtocol.getNotificationSoundSetting(handle, 5, 6);
        // The sound setting and the critical alert setting each come back through the same
        // handler, but with different coded values.
        TestApp.awaitLine("SettingCompletionHandler_handleSettingStatus(5, 6, 5:0000000000)");
        AndroidNotificationsProtocol.getNotificationCriticalAlertSetting(handle, 7, 8);
        TestApp.awaitLine("SettingCompletionHandler_handleSettingStatus(7, 8, 5:0000000002)");
        // Local registration needs no token, so it reports success straight away.
        AndroidNotificationsProtocol.registerLocalNotifications(handle, 9, 10);
        TestApp.awaitLine("LocalRegistrationListener_onSuccess(9, 10)");
    }

    /** The token Firebase issues later reaches the engine, an empty one is a failure, a known one is answered at once. */
    @Test
    public void pushTokenReachesEngine() {
        TestApp.start();
        int handle = AndroidNotificationsProtocol.link();
        FirebaseRemoteMessagingService service = Robolectric.buildService(FirebaseRemoteMessagingService.class).create().get();

        // The request stays open until Firebase hands over a token; onNewToken then completes it
        // with that token.
        AndroidNotificationsProtocol.registerRemoteNotification(handle, 1, 2);
        service.onNewToken("token-1");
        TestApp.awaitLine("vizornative: AndroidNotificationsProtocol.RemoteRegistrationListener_onSuccess(1, 2, token-1)");

        AndroidNotificationsProtocol.registerRemoteNotification(handle, 3, 4);
        // An empty token does not count as a token, so the pending request fails with "No push
        // token".
        service.onNewToken("");
        TestApp.awaitLine("RemoteRegistrationListener_onFail(3, 4, 5:0000000000, No push token)");

        // When FirebaseInstanceId already holds a token, registration answers with it without
        // waiting for onNewToken.
        FirebaseInstanceId.getInstance(AndroidNotificationsSdk.getFirebaseApp(service)).setToken("token-2");
        AndroidNotificationsProtocol.registerRemoteNotification(handle, 5, 6);
        TestApp.awaitLine("RemoteRegistrationListener_onSuccess(5, 6, token-2)");
    }

    /** Firebase and GCM messages are shown, a message without text is not, muted ones are dropped. */
    @Test
    public void incomingPushIsShownUnlessMuted() {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidNotificationsProtocol.link();
        FirebaseRemoteMessagingService service = Robolectric.buildService(FirebaseRemoteMessagingService.class).create().get();
        Bundle message = new Bundle();
        message.putString("google.message_id", "m-1");
        message.putString("title", "Tournament");
        message.putString("text", "Starts now");
        message.putString("event", "t1");

        // A message with both a title and a text is shown as a notification.
        service.onMessageReceived(new RemoteMessage(message));
        Notification notification = posted(activity);
        assertEquals("Tournament", notification.extras.getString(Notification.EXTRA_TITLE));
        // The tap intent's user info holds only "event": the message id, the title and the text
        // are kept out of the JSON, as the exact string shows.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("{\"event\":\"t1\"}", tap.getStringExtra("notification-user-info"));

        // This is a GCM receive broadcast whose title and body travel in the gcm.notification.*
        // extras.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(activity, GoogleCloudMessagingReceiver.class)
                .putExtra("gcm.notification.title", "Gift").putExtra("gcm.notification.body", "Open it").putExtra("notificationId", "g-1");
        activity.sendOrderedBroadcast(gcm, null);
        // The count reaches 2 only if the GCM message was shown next to the Firebase one.
        TestApp.await("the GCM message is shown", () -> shadowOf(notifications(activity)).size() == 2);

        // This message has no text, so it must not be shown even while the receiver is not muted.
        message.remove("text");
        message.putString("google.message_id", "m-2");
        service.onMessageReceived(new RemoteMessage(message));
        // While muted, both the Firebase message and the GCM broadcast below are dropped.
        AndroidNotificationsProtocol.muteReceiver(handle, true);
        message.putString("text", "Muted");
        service.onMessageReceived(new RemoteMessage(message));
        activity.sendOrderedBroadcast(gcm.putExtra("notificationId", "g-2"), null);
        // Nothing new should appear, so no condition can be polled for; idling the main looper
        // runs any pending posting before the count is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AndroidNotificationsProtocol.muteReceiver(handle, false);
        // The count stays at the two notifications posted before the muted and text-less messages.
        assertEquals(2, shadowOf(notifications(activity)).size());
    }

    /** The user info of the notification that started or reopened the activity reaches the engine once. */
    @Test
    public void startFromNotificationHandsPayloadToEngine() {
        MainActivity activity = TestApp.start().get();
        // The payload is set on the launch intent before the listener exists; registering the
        // listener must then deliver it.
        activity.getIntent().putExtra("notification-user-info", "{\"reward\":\"7\"}");
        int handle = AndroidNotificationsProtocol.link();

        AndroidNotificationsProtocol.setNotificationAppStartListener(handle, 1, 2);
        // The payload is printed as its byte length, then a colon, then its hex.
        TestApp.awaitLine("vizornative: AndroidNotificationsProtocol.NotificationAppStartListener_onStartFromNotification(1, 2, 14:7b22726577617264223a2237227d)");

        // A later intent carrying a payload is delivered to the same listener pair again.
        activity.onNewIntent(new Intent().putExtra("notification-user-info", "{}"));
        TestApp.awaitLine("NotificationAppStartListener_onStartFromNotification(1, 2, 2:7b7d)");
        AndroidNotificationsProtocol.removeNotificationAppStartListener(handle, 1, 2);
    }
}
