/*
 * Declares a single permission state, DENIED, and no other constants.
 */
package com.ellelin.mobile.api.notifications;

public enum NotificationsPermissionState {
    DENIED
}
