/*
 * Stand-in for the Helpshift support SDK (com.helpshift:android-helpshift-aar, not served by Maven
 * Central). Called members only. It keeps the install, the logged-in user, the language, the push
 * token and the events listener; the FAQ and conversation screens open HelpshiftActivity, which
 * reports the session start and end as the SDK's events. There is no support server: no agent
 * replies, so the unread count is the number of pushes received for the logged-in user.
 */
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class Helpshift {
    static Application application;
    static String platformId;
    static String domain;
    static Map<String, Object> installConfig;
    static HelpshiftEventsListener eventsListener;
    static Map<String, String> user;
    static String language;
    static String pushToken;
    static int unreadCount;

    private Helpshift() {
    }

    public static synchronized void install(Application app, String platformId, String domain, Map<String, Object> config)
            throws UnsupportedOSVersionException {
        if (platformId == null || domain == null) {
            throw new IllegalArgumentException("platformId and domain are required");
        }
        application = app;
        Helpshift.platformId = platformId;
        Helpshift.domain = domain;
        installConfig = config;
    }

    public static void setHelpshiftEventsListener(HelpshiftEventsListener listener) {
        eventsListener = listener;
    }

    public static void login(Map<String, String> userData) {
        user = new HashMap<>(userData);
        unreadCount = 0;
    }

    public static void setLanguage(String lang) {
        language = lang;
    }

    public static boolean isInstalled() {
        return application != null;
    }

    /** Answers through the events listener, as the SDK does, with the event receivedUnreadMessageCount. */
    public static void requestUnreadMessageCount(boolean shouldFetchFromServer) {
        Map<String, Object> data = new HashMap<>();
        data.put("count", unreadCount);
        data.put("fromCache", !shouldFetchFromServer);
        dispatch("receivedUnreadMessageCount", data);
    }

    /** A Helpshift push (origin "helpshift") counts as one unread message. */
    public static void handlePush(Map<String, String> data) {
        if ("helpshift".equals(data.get("origin"))) {
            unreadCount++;
        }
    }

    public static void registerPushToken(String token) {
        pushToken = token;
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        show(activity, "faqs", null);
    }

    public static void showFAQSection(Activity activity, String sectionId, Map<String, Object> config) {
        show(activity, "faqSection", sectionId);
    }

    public static void showSingleFAQ(Activity activity, String questionId, Map<String, Object> config) {
        show(activity, "singleFaq", questionId);
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        show(activity, "conversation", null);
    }

    private static void show(Activity activity, String mode, String id) {
        if (application == null) {
            return;
        }
        Intent intent = new Intent(activity, HelpshiftActivity.class);
        intent.putExtra(HelpshiftActivity.EXTRA_MODE, mode);
        intent.putExtra(HelpshiftActivity.EXTRA_ID, id);
        activity.startActivity(intent);
    }

    static void dispatch(String eventName, Map<String, Object> data) {
        HelpshiftEventsListener listener = eventsListener;
        if (listener != null) {
            listener.onEventOccurred(eventName, data);
        }
    }
}
