/*
 * Schedules and cancels local notifications and supplies a push token from a named Firebase app.
 * Scheduled notifications live in a map keyed by broadcast id. After each change, the map's key
 * set is written as a ";"-joined string under HANDLES_KEY in SharedPreferences. Writes go through
 * an editor that beginTransaction opens and endTransaction commits. Outside that window, put and
 * remove do nothing, so changes are not persisted. On activity create, a background task clears
 * legacy keys and cancels every notification and stored handle. It then rewrites the handles from
 * the current map and, on Android 8 and later, creates the notification channel.
 */
package com.ellelin.mobile.api.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.utils.async.AsyncExecutor;
import com.ellelin.mobile.utils.async.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AndroidNotificationsSdk implements ActivityLifecycleListener {

    /**
     * Separator in notification handles (between notification ids).
     */
    public static final String SEPARATOR = ";";

    /**
     * Key for notification handles in SharedPreferences.
     */
    public static final String HANDLES_KEY = "NHK";

    /**
     * Any preference key that contains this text anywhere is treated as legacy data and removed
     * once.
     */
    @Deprecated
    private static final String NOTIFICATION_PREFIX = "NOTIFICATION_";
    /**
     * Set after the legacy cleanup so that the scan of all preference keys runs only once.
     */
    @Deprecated
    private static final String NOTIFICATIONS_REMOVED = "NOTIFICATIONS_REMOVED";

    public static final String TOKEN_ID = "TOKEN_ID";
    /**
     * Used as the broadcast action that the token receiver listens for. The token itself arrives
     * in the TOKEN_ID extra.
     */
    public static final String TOKEN_ID_INTENT_FILTER = "TOKEN_ID_INTENT_FILTER";

    public static final String FIREBASE_INSTANCE_NAME = "FIREBASE_INSTANCE_NAME";

    public static final String NOTIFICATION_CHANNEL_NAME = "NOTIFICATION_CHANNEL";
    public static final String NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";

    /**
     * The provider's context is cast to BaseActivity, so construction fails with a
     * ClassCastException if it is any other Context.
     */
    private final BaseActivity context;

    private final NotificationManager notificationManager;

    /**
     * Keyed by broadcast id, not by uid, so every lookup by uid scans the values.
     */
    @Deprecated
    private final Map<Integer, AndroidNotification> notifications = new HashMap<>();

    private final AsyncExecutor asyncExecutor;

    private final String defaultIcon;

    /**
     * Non-null only between beginTransaction and endTransaction.
     */
    private SharedPreferences.Editor prefsEditor;

    public AndroidNotificationsSdk(String icon) {
        context = (BaseActivity)AndroidModules.ContextProvider.getContext();
        context.addListener(this);

        defaultIcon = icon;

        asyncExecutor = new AsyncExecutor();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Gives the listener the current token at once if one exists. Otherwise it registers a
     * receiver that reports success or UNKNOWN_ERROR when a TOKEN_ID_INTENT_FILTER broadcast
     * arrives.
     */
    public void getRegistrationId(final RemoteRegistrationListener listener) {
        FirebaseApp app = getFirebaseApp(context);
        FirebaseInstanceId instance;
        String token = null;

        if (app != null) {
            instance = FirebaseInstanceId.getInstance(app);
            token = instance.getToken();

            if (token == null) {
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Bundle b = intent.getExtras();
                        String t = b.getString(TOKEN_ID);

                        if (t != null && !t.isEmpty()) {
                            listener.onSuccess(t);
                        }
                        else {
                            listener.onFail(NotificationsError.UNKNOWN_ERROR, "No push token");
                        }
                    }
                }, new IntentFilter(TOKEN_ID_INTENT_FILTER));
            }
            else {
                listener.onSuccess(token);
            }
        }
    }

    /**
     * Any exception from the lookup is taken to mean the named app does not exist yet. It is then
     * created from the resource-based options, so later calls find it by name.
     */
    public static FirebaseApp getFirebaseApp(Context c) {
        FirebaseApp app;
        try {
            app = FirebaseApp.getInstance(FIREBASE_INSTANCE_NAME);
        }
        catch (Exception e) {
            FirebaseOptions o = FirebaseOptions.fromResource(c);
            app = FirebaseApp.initializeApp(c, o, FIREBASE_INSTANCE_NAME);
        }

        return app;
    }

    public NotificationsPermissionState getNotificationPermissionState() {
        return NotificationsPermissionState.DENIED;
    }


    public void registerLocalNotifications(LocalRegistrationListener listener) {
        listener.onSuccess();
    }

    public int scheduleLocalNotification(int uid, long time, String title, String msg, String icon) {
        return scheduleLocalNotification(uid, time, title, msg, icon, null);
    }

    /**
     * time is in seconds and is stored multiplied by 1000; for example, 60 becomes 60000. A null
     * icon falls back to defaultIcon. The returned id is the uid passed in.
     */
    public int scheduleLocalNotification(int uid, long time, String title, String msg, String icon, Map<String, String> extras) {
        AndroidNotification notification = new AndroidNotification(uid, time * 1000, title, msg, icon != null ? icon : defaultIcon, extras);
        schedule(notification);
        return uid;
    }

    /**
     * The order follows HashMap iteration, not scheduling order.
     */
    public int[] getLocalNotifications() {
        int[] res = new int[notifications.keySet().size()];
        int i = 0;

        for (AndroidNotification n : notifications.values()) {
            res[i] = n.getUid();
            i++;
        }

        return res;
    }

    public boolean cancelLocalNotification(int uid) {
        boolean res = true;

        // Cancels the shown notification with this uid even when the uid is unknown here; the
        // method still returns false in that case.
        notificationManager.cancel(uid);
        AndroidNotification n = getNotificationByUid(uid);

        if (n != null) {
            cancel(n);
        }
        else {
            res = false;
        }

        return res;
    }

    public void cancelAllLocalNotifications() {
        notificationManager.cancelAll();

        // Iterates over a copy because cancel removes entries from the map. Taking from the end
        // avoids shifting the list.
        List<AndroidNotification> ids = new ArrayList<>(notifications.values());
        while (!ids.isEmpty()) {
            int i = ids.size() - 1;
            cancel(ids.remove(i));
        }
    }

    public synchronized void beginTransaction() {
        // Replaces any editor already open, and its uncommitted edits are dropped.
        prefsEditor = NativeApp.getPreferences().getPreferences().edit();
    }

    public synchronized void endTransaction() {
        if (prefsEditor != null) {
            prefsEditor.commit();
            Log.d("ellelin", "commit to SharedPreferences.");
        }
        prefsEditor = null;
    }

    public long getLocalNotificationTime(int uid) {
        // -1 means no scheduled notification has this uid.
        long res = -1;

        AndroidNotification n = getNotificationByUid(uid);
        if (n != null) {
            res = n.getTime();
        }

        return res;
    }
    
    public String getLocalNotificationTitle(int uid) {
        String res = null;

        AndroidNotification n = getNotificationByUid(uid);
        if (n != null) {
            res = n.getTitle();
        }

        return res;
    }

    public String getLocalNotificationMessage(int uid) {
        String res = null;

        AndroidNotification n = getNotificationByUid(uid);
        if (n != null) {
            res = n.getMessage();
        }

        return res;
    }

    public String getLocalNotificationIcon(int uid) {
        String res = null;

        AndroidNotification n = getNotificationByUid(uid);
        if (n != null) {
            res = n.getIcon();
        }

        return res;
    }

    @Override
    public void onCreate() {
        asyncExecutor.submit(new AsyncTask<Void>() {
            @Override
            public Void call() {
                // Holds the same lock as the transaction and schedule/cancel methods, so this
                // cleanup cannot interleave with them.
                synchronized (AndroidNotificationsSdk.this) {
                    // Remembers a transaction the caller may have open, because this block commits
                    // and nulls its own editor. The finally restores the caller's editor.
                    SharedPreferences.Editor callerEditor = prefsEditor;
                    try {
                        AndroidNotificationsSdk.this.beginTransaction();
                        AndroidNotificationsSdk.this.removeAllNotificationsFromSharedPreferences();

                        notificationManager.cancelAll();

                        // Reads the committed preferences, not the edits pending in prefsEditor.
                        String h = NativeApp.getPreferences().getPreferences().getString(HANDLES_KEY, null);

                        if (h != null) {
                            // For example, "12;7" becomes ["12", "7"], and each scheduled
                            // broadcast is cancelled by its parsed id.
                            String[] handles = h.split(SEPARATOR);
                            Integer uid;

                            for (int i = 0; i < handles.length; i++) {
                                uid = Integer.valueOf(handles[i]);
                                AndroidNotification.cancel(context, uid);
                            }
                        }

                        // Rewrites the handles from the in-memory map; an empty map removes the
                        // key.
                        AndroidNotificationsSdk.this.saveHandles();
                        AndroidNotificationsSdk.this.endTransaction();
                    } finally {
                        prefsEditor = callerEditor;
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel c = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(c);
                }

                return null;
            }
        });
    }

    @Override
    public void onDestroy() {
        asyncExecutor.submit(new AsyncTask<Void>() {
            @Override
            public Void call() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
                }

                return null;
            }
        });
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void setNotificationPermissionState(NotificationsPermissionState state) {

    }


    /**
     * The map and the handle string change right away, but they are saved only inside a
     * transaction. The system-level scheduling runs later on the executor.
     */
    private synchronized void schedule(final AndroidNotification notification) {
        final int b = notification.getBroadcastId();
        notifications.put(b, notification);
        saveHandles();

        asyncExecutor.submit(new AsyncTask<Void>() {
            @Override
            public Void call() {
                notification.schedule(context);
                return null;
            }
        });
    }

    private synchronized void cancel(final AndroidNotification notification) {
        final int b = notification.getBroadcastId();

        notifications.remove(b);
        saveHandles();

        asyncExecutor.submit(new AsyncTask<Void>() {
            @Override
            public Void call() {
                notification.cancel(context);
                return null;
            }
        });
    }

    /**
     * Joins the keys with SEPARATOR. For example, {3, 9} becomes "3;9", and the countdown of size
     * leaves no trailing separator.
     */
    private void saveHandles() {
        Set<Integer> set = notifications.keySet();
        String stringKey = HANDLES_KEY;

        if (set.isEmpty()) {
            remove(stringKey);
        }
        else {
            StringBuilder b = new StringBuilder();
            int size = set.size();
            for (Integer key : set) {
                b.append(key);
                size--;
                if (size > 0) {
                    b.append(SEPARATOR);
                }
            }
            put(stringKey, b.toString());
        }
    }

    @Deprecated
    private void removeAllNotificationsFromSharedPreferences() {
        boolean all_removed = NativeApp.getPreferences().getPreferences().getBoolean(NOTIFICATIONS_REMOVED, false);

        // Keys are collected first and removed afterwards, so the removal loop does not alter the
        // map being iterated.
        if (!all_removed) {
            List<String> keysToRemove = new ArrayList<>();

            for (String key : NativeApp.getPreferences().getPreferences().getAll().keySet()) {
                if (key.contains(NOTIFICATION_PREFIX)) {
                    keysToRemove.add(key);
                }
            }

            for (String key : keysToRemove) {
                remove(key);
            }

            // Writes through prefsEditor directly, so this requires an open transaction, as in
            // onCreate after beginTransaction.
            prefsEditor.putBoolean(NOTIFICATIONS_REMOVED, true);
        }
    }

    /**
     * Returns the first match by uid, or null.
     */
    private AndroidNotification getNotificationByUid(int uid) {
        for (AndroidNotification n : notifications.values()) {
            if (n.getUid() == uid) {
                return n;
            }
        }
        return null;
    }

    /**
     * Without an open transaction the value is dropped, not written.
     */
    private void put(String key, String value) {
        if (prefsEditor != null) {
            prefsEditor.putString(key, value);
            Log.d("ellelin", String.format("put [key: %s, value: %s] to SharedPreferences.", key, value));
        }
    }

    /**
     * Without an open transaction the key stays in the preferences.
     */
    private void remove(String key) {
        if (prefsEditor != null) {
            prefsEditor.remove(key);
            Log.d("ellelin", String.format("remove [key: %s] from SharedPreferences.", key));
        }
    }
}
