/*
 * Stand-in for Firebase's RemoteMessage (com.google.firebase:firebase-messaging). Built from the
 * message bundle as delivered: "google.message_id" is the id, every other string entry that is not
 * a "google."/"gcm." or "from"/"collapse_key" key is data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getMessageId() {
        String id = bundle.getString("google.message_id");
        return id != null ? id : bundle.getString("message_id");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("collapse_key") && !key.equals("message_id")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
