/*
 * Holds the string keys that the notifications package uses for notification fields, layout ids,
 * channel settings and token broadcasts, so every writer and reader of the same field agrees on
 * one spelling.
 */
package com.ellelin.mobile.api.notifications;

public final class AndroidNotificationsConsts {
    static final String ACTIVITY_CLASS = "activity-class";
    static final String BIG_LAYOUT_ID_KEY = "bigLayoutId";
    static final String BUTTON_TEXT_KEY = "buttonText";
    static final String ICON_RESOURCE_ID_KEY = "com.ellelin.mobile.android.ICON_RESOURCE_ID";
    static final String MAIN_ACTIVITY_KEY = "com.ellelin.mobile.android.MAIN_ACTIVITY";
    /**
     * The message field is keyed as text here, while NotificationsCommonConsts uses message for
     * the same field.
     */
    static final String MESSAGE_KEY = "text";
    static final String NOTIFICATION_BIG_LAYOUT_ID = "notification-big-layout-id";
    static final String NOTIFICATION_BUTTON_TEXT = "notification-button-text";
    static final String NOTIFICATION_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID";
    static final String NOTIFICATION_CHANNEL_NAME = "NOTIFICATION_CHANNEL";
    static final String NOTIFICATION_ICON = "notification-icon";
    static final String NOTIFICATION_ID = "notification-id";
    static final String NOTIFICATION_INFO = "notification-user-info";
    static final String NOTIFICATION_MESSAGE = "notification-message";
    static final String NOTIFICATION_SMALL_LAYOUT_ID = "notification-small-layout-id";
    static final String NOTIFICATION_TIME = "notification-time";
    static final String NOTIFICATION_TITLE = "notification-title";
    static final String SMALL_LAYOUT_ID_KEY = "smallLayoutId";
    static final String TITLE_KEY = "title";
    /**
     * Only the token pair is public; every other key is package-private and usable only inside
     * com.ellelin.mobile.api.notifications.
     */
    public static final String TOKEN_ID = "TOKEN_ID";
    public static final String TOKEN_ID_INTENT_FILTER = "TOKEN_ID_INTENT_FILTER";
}
