/*
 * Implements the notification bridge on Android. Scheduling, cancelling and reading local
 * notifications go to the static AndroidNotificationsApi, muting goes to both push receivers, and
 * status queries read the NotificationManager and, from API 33, the POST_NOTIFICATIONS permission.
 * Each notification's user info stays in userInfos from scheduling until it is cancelled, so
 * getLocalNotificationUserInfo answers from memory. Tap data arrives in the NOTIFICATION_INFO
 * extra of the activity's intent. onNewIntent passes it to the app-start listeners, and it runs
 * both from the activity and whenever a listener is added.
 */
package com.ellelin.mobile.api.notifications;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NewIntentListener;
import com.ellelin.mobile.api.FirebaseRemoteMessagingService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The NotificationsProtocol that AndroidNotificationsProtocol hands to native code: local
 * notifications through AndroidNotificationsApi (one AndroidNotificationsSdk), push through
 * Firebase, and the user info of the notification that started or reopened the activity.
 */
public final class AndroidNotificationsProtocolImpl implements NotificationsProtocol, NewIntentListener {

    /**
     * Icon resource name passed to AndroidNotificationsApi.init each time this object is built.
     */
    private static final String DEFAULT_ICON = "ic_launcher";

    private final BaseActivity activity;
    /**
     * User info of each notification scheduled through this instance, keyed by the uid the API
     * returned; it lives in memory only, so it holds just what this instance scheduled and has not
     * cancelled.
     */
    private final Map<Integer, Map<String, String>> userInfos = new HashMap<>();
    /**
     * Receivers of tapped-notification data; onNewIntent delivers only while at least one is
     * registered.
     */
    private final List<NotificationAppStartListener> appStartListeners = new ArrayList<>();

    public AndroidNotificationsProtocolImpl(BaseActivity activity) {
        this.activity = activity;
        AndroidNotificationsApi.init(DEFAULT_ICON);
        // Registering as a new-intent listener lets taps that arrive while the activity lives
        // reach onNewIntent; the intent that first started the activity is read only when
        // setNotificationAppStartListener runs.
        activity.addNewIntentListener(this);
    }

    @Override
    public void cancelAllLocalNotifications() {
        // Calls that change the schedule sit between beginTransaction and endTransaction; the
        // getters below read without one.
        AndroidNotificationsApi.beginTransaction();
        AndroidNotificationsApi.cancelAllLocalNotifications();
        AndroidNotificationsApi.endTransaction();
        userInfos.clear();
    }

    @Override
    public boolean cancelLocalNotification(int notificationUid) {
        AndroidNotificationsApi.beginTransaction();
        boolean cancelled = AndroidNotificationsApi.cancelLocalNotification(notificationUid);
        AndroidNotificationsApi.endTransaction();
        // The entry is dropped whether or not the API found the notification, so a false return
        // still clears stale info.
        userInfos.remove(notificationUid);
        return cancelled;
    }

    @Override
    public String getLocalNotificationIcon(int notificationUid) {
        return AndroidNotificationsApi.getLocalNotificationIcon(notificationUid);
    }

    @Override
    public String getLocalNotificationMessage(int notificationUid) {
        return AndroidNotificationsApi.getLocalNotificationMessage(notificationUid);
    }

    @Override
    public long getLocalNotificationTime(int notificationUid) {
        return AndroidNotificationsApi.getLocalNotificationTime(notificationUid);
    }

    @Override
    public String getLocalNotificationTitle(int notificationUid) {
        return AndroidNotificationsApi.getLocalNotificationTitle(notificationUid);
    }

    /**
     * Answers null for a uid that is not scheduled.
     */
    @Override
    public void getLocalNotificationUserInfo(int notificationUid, NotificationUserInfoListener listener) {
        listener.onSuccess(userInfos.get(notificationUid));
    }

    @Override
    public int[] getLocalNotifications() {
        return AndroidNotificationsApi.getLocalNotifications();
    }

    @Override
    public void getNotificationAlertSetting(SettingCompletionHandler completionHandler) {
        // Alert, badge and sound all answer the same ENABLED or DISABLED from enabled(), so they
        // always change together; this class has no separate check for each.
        completionHandler.handleSettingStatus(settingStatus());
    }

    @Override
    public void getNotificationAuthorizationStatus(AuthorizationStatusCompletionHandler completionHandler) {
        completionHandler.handleAuthorizationStatus(enabled() ? AuthorizationStatus.AUTHORIZED : AuthorizationStatus.DENIED);
    }

    @Override
    public void getNotificationBadgeSetting(SettingCompletionHandler completionHandler) {
        completionHandler.handleSettingStatus(settingStatus());
    }

    @Override
    public void getNotificationCriticalAlertSetting(SettingCompletionHandler completionHandler) {
        // Critical alerts and previews have fixed answers here, NOT_SUPPORTED, whatever the device
        // settings are.
        completionHandler.handleSettingStatus(NotificationStatus.NOT_SUPPORTED);
    }

    @Override
    public void getNotificationPreviewsSetting(PreviewStatusCompletionHandler completionHandler) {
        completionHandler.handlePreviewStatus(NotificationPreviewsStatus.NOT_SUPPORTED);
    }

    @Override
    public void getNotificationSoundSetting(SettingCompletionHandler completionHandler) {
        completionHandler.handleSettingStatus(settingStatus());
    }

    @Override
    public void muteReceiver(boolean mute) {
        // Both receivers get the same flag, so push arriving through either path is muted or
        // unmuted together.
        FirebaseRemoteMessagingService.muteReceiver(mute);
        GoogleCloudMessagingReceiver.muteReceiver(mute);
    }

    @Override
    public void registerLocalNotifications(LocalRegistrationListener completionHandler) {
        AndroidNotificationsApi.registerLocalNotifications(completionHandler);
    }

    @Override
    public void registerRemoteNotification(RemoteRegistrationListener completionHandler) {
        AndroidNotificationsApi.registerRemoteNotification(completionHandler);
    }

    @Override
    public void removeNotificationAppStartListener(NotificationAppStartListener listener) {
        appStartListeners.remove(listener);
    }

    /**
     * userInfo holds the fields under NotificationsCommonConsts names (id and time, in seconds, are
     * required) and travels whole with the notification.
     */
    @Override
    public void scheduleLocalNotification(Map<String, String> userInfo, ScheduleListener listener) {
        int uid;
        long time;
        try {
            // A missing value reaches parseInt or parseLong as null, which also throws
            // NumberFormatException, so absent and malformed fields both end in onFail and nothing
            // is scheduled; time "abc" fails the same way.
            uid = Integer.parseInt(userInfo.get(NotificationsCommonConsts.NOTIFICATION_COMMON_ID));
            time = Long.parseLong(userInfo.get(NotificationsCommonConsts.NOTIFICATION_COMMON_TIME));
        } catch (NumberFormatException e) {
            listener.onFail(NotificationsError.UNKNOWN_ERROR, "Notification id or time is missing or not a number: " + userInfo);
            return;
        }
        // The whole map, id and time included, travels on as extras; title, message and icon are
        // null when their keys are absent.
        schedule(uid, time, userInfo.get(NotificationsCommonConsts.NOTIFICATION_COMMON_TITLE),
                userInfo.get(NotificationsCommonConsts.NOTIFICATION_COMMON_MESSAGE),
                userInfo.get(NotificationsCommonConsts.NOTIFICATION_COMMON_ICON), userInfo, listener);
    }

    @Override
    public void scheduleLocalNotification(int notificationUid, long triggerTime, String title, String message, String icon, ScheduleListener listener) {
        // A fresh empty map means no extras travel with the notification and
        // getLocalNotificationUserInfo later answers an empty map for its uid.
        schedule(notificationUid, triggerTime, title, message, icon, new HashMap<String, String>(), listener);
    }

    /**
     * The user info of the notification that started the activity goes to the listener at once.
     */
    @Override
    public void setNotificationAppStartListener(NotificationAppStartListener listener) {
        appStartListeners.add(listener);
        // Replays the launch intent, so if the activity was started by a notification tap whose
        // data no listener has taken yet, the new listener gets it now.
        onNewIntent(activity.getIntent());
    }

    /**
     * Hands the user info of a notification tap to the listeners once, then drops it from the
     * intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        // With no listener the extra is left in place, so a listener added later still receives it
        // through setNotificationAppStartListener.
        if (intent == null || !intent.hasExtra(AndroidNotificationsConsts.NOTIFICATION_INFO) || appStartListeners.isEmpty()) {
            return;
        }
        byte[] data = intent.getStringExtra(AndroidNotificationsConsts.NOTIFICATION_INFO).getBytes(StandardCharsets.UTF_8);
        // Removing the extra before delivery keeps a second call on the same intent, such as one
        // from a later setNotificationAppStartListener, from delivering it again.
        intent.removeExtra(AndroidNotificationsConsts.NOTIFICATION_INFO);
        // Iterates over a copy so a listener may remove itself inside onStartFromNotification
        // without a ConcurrentModificationException.
        for (NotificationAppStartListener listener : new ArrayList<>(appStartListeners)) {
            listener.onStartFromNotification(data);
        }
    }

    private void schedule(int uid, long time, String title, String message, String icon, Map<String, String> userInfo, ScheduleListener listener) {
        // Flattens the map into alternating key and value slots in the map's iteration order; a
        // map {a=1, b=2} gives a four-slot array such as [a, 1, b, 2], and an empty map gives an
        // empty array.
        String[] extras = new String[userInfo.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> entry : userInfo.entrySet()) {
            extras[i++] = entry.getKey();
            extras[i++] = entry.getValue();
        }
        AndroidNotificationsApi.beginTransaction();
        int scheduled = AndroidNotificationsApi.scheduleLocalNotification(uid, time, title, message, icon, extras);
        AndroidNotificationsApi.endTransaction();
        // The map is stored as passed, not copied, under the uid the API returned, and the
        // listener receives that same uid.
        userInfos.put(scheduled, userInfo);
        listener.onSuccess(scheduled);
    }

    private NotificationStatus settingStatus() {
        return enabled() ? NotificationStatus.ENABLED : NotificationStatus.DISABLED;
    }

    private boolean enabled() {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Before API 33 (TIRAMISU) there is no POST_NOTIFICATIONS runtime permission, so only the
        // per-app system switch decides; from API 33 on, both must allow.
        boolean permitted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        return permitted && notificationManager.areNotificationsEnabled();
    }
}
