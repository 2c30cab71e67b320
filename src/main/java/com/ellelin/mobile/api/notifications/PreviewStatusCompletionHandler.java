/*
 * Receives the previews setting; AndroidNotificationsProtocolImpl always answers NOT_SUPPORTED.
 */
package com.ellelin.mobile.api.notifications;

public interface PreviewStatusCompletionHandler {
    void handlePreviewStatus(NotificationPreviewsStatus notificationPreviewsStatus);
}
