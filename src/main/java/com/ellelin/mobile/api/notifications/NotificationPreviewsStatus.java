package com.ellelin.mobile.api.notifications;

/**
 * Sent to native code by ordinal.
 */
public enum NotificationPreviewsStatus {
    NOT_SUPPORTED
}
