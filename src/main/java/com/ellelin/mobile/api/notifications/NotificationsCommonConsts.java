/*
 * Defines notification field names that are shared across platforms, plus two fields used only for
 * UWP notifications.
 */
package com.ellelin.mobile.api.notifications;

public final class NotificationsCommonConsts {
    public static final String NOTIFICATION_COMMON_BIG_LAYOUT_ID = "bigLayoutId";
    public static final String NOTIFICATION_COMMON_BUTTON_TEXT = "buttonText";
    public static final String NOTIFICATION_COMMON_ICON = "icon";
    public static final String NOTIFICATION_COMMON_ID = "id";
    /**
     * This key differs from AndroidNotificationsConsts.MESSAGE_KEY, which is text, so the two sets
     * cannot be swapped.
     */
    public static final String NOTIFICATION_COMMON_MESSAGE = "message";
    public static final String NOTIFICATION_COMMON_SMALL_LAYOUT_ID = "smallLayoutId";
    public static final String NOTIFICATION_COMMON_TIME = "time";
    public static final String NOTIFICATION_COMMON_TITLE = "title";
    public static final String NOTIFICATION_UWP_BACKGROUND_IMAGE_NAME = "backgroundImageName";
    public static final String NOTIFICATION_UWP_LAUNCH_ATTRIBUTE = "action";
}
