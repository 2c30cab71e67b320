package startup;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.api.altpayment.AndroidAltPaymentApi;
import com.ellelin.mobile.api.altpayment.AndroidAltPaymentProtocol;
import com.ellelin.mobile.api.billing.AndroidBillingApi;
import com.ellelin.mobile.api.billing.AndroidBillingProtocol;
import com.ellelin.mobile.api.gcommerce.AndroidGCommerceInitializer;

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
        com.ellelin.mobile.api.system.AndroidSystemToolsInitializer.init(activity);
        // == end platform ==

        // == billing ==
        final AndroidBillingApi billing = new AndroidBillingApi(activity);
        AndroidBillingProtocol.initialize(() -> billing);
        AndroidGCommerceInitializer.init(activity);
        final AndroidAltPaymentApi altPayment = new AndroidAltPaymentApi(activity);
        AndroidAltPaymentProtocol.initialize(() -> altPayment);
        // == end billing ==

        // == advertising ==
        com.ellelin.mobile.api.advertising.AndroidAdvertisingProtocol.initialize(
                () -> new com.ellelin.mobile.api.advertising.GoogleAdvertisingApi(activity));
        com.ellelin.mobile.api.advertising.AndroidOfferwallProtocol.initialize(
                com.ellelin.mobile.api.advertising.DummyOfferwallApi::new);
        com.ellelin.mobile.api.advertising.AndroidAdQualityProtocol.initialize(
                com.ellelin.mobile.api.advertising.DummyAdQualityApi::new);
        // == end advertising ==

        // == identity ==
        com.ellelin.mobile.api.social.GameServicesInitializer.init(activity.getApplication());
        com.ellelin.mobile.api.social.GameServicesInitializer.init(activity);
        com.ellelin.mobile.api.authentication.AuthenticationInitializer.init(activity);
        com.ellelin.mobile.api.facebook.AndroidFacebookInitializer.init(activity);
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
