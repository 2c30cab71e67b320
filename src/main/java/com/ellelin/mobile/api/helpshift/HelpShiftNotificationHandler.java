/*
 * Callback given to requestUnreadMessagesCount: receives the unread count, or an error.
 */
package com.ellelin.mobile.api.helpshift;

public interface HelpShiftNotificationHandler {
    void handleNotificationCountUpdate(int count);
    void handleNotificationError();
}
