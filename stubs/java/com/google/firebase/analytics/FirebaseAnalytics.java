/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics): called members only. Events are
 * kept in the order logged (loggedEvents), as the SDK queues them for upload; nothing leaves the
 * device.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name).append(" {");
        if (params != null) {
            String separator = "";
            for (String key : new TreeSet<>(params.keySet())) {
                Object value = params.get(key);
                text.append(separator).append(key).append('=').append(value)
                        .append(value instanceof Double ? "(double)" : "");
                separator = ", ";
            }
        }
        events.add(text.append('}').toString());
    }

    /** Each logged event as "name {key=value, ...}", doubles marked "(double)". */
    public List<String> loggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
