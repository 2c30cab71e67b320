package com.ellelin.mobile.api.notifications;

/**
 * Sent to native code by ordinal.
 */
public enum NotificationStatus {
    ENABLED, DISABLED, NOT_SUPPORTED
}
