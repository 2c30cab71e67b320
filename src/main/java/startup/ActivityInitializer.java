package startup;

import com.ellelin.mobile.android.BaseActivity;

/**
 * Gives every bridge the engine calls, and that nothing else sets up, its implementation.
 * MainActivity runs it once from doOnPreCreate, after BaseActivity's own bridges and before
 * NativeApp.init. Each area keeps its calls in its own section.
 */
public final class ActivityInitializer {

    public void initialize(BaseActivity activity) {
        // == core ==
        // == end core ==

        // == platform ==
        // == end platform ==

        // == billing ==
        // == end billing ==

        // == advertising ==
        // == end advertising ==

        // == identity ==
        // == end identity ==

        // == engagement ==
        com.ellelin.mobile.api.helpshift.AndroidHelpShiftInitializer.init(activity);
        com.ellelin.mobile.api.consentmanagement.AndroidConsentManagementInitializer.init(activity);
        com.ellelin.mobile.api.inappupdates.AndroidInAppUpdatesInitializer.init(activity);
        com.ellelin.mobile.api.minigames.AndroidMiniGamesInitializer.init(activity);
        final com.ellelin.mobile.api.notifications.NotificationsProtocol notifications =
                new com.ellelin.mobile.api.notifications.AndroidNotificationsProtocolImpl(activity);
        com.ellelin.mobile.api.notifications.AndroidNotificationsProtocol.initialize(() -> notifications);
        // == end engagement ==
    }
}
