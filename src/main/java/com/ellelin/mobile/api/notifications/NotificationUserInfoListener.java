/*
 * Receives a scheduled notification's user info map, or null when unknown.
 */
package com.ellelin.mobile.api.notifications;

import java.util.Map;

public interface NotificationUserInfoListener {
    void onSuccess(Map<String, String> userInfo);
}
