/*
 * Registers the engine-facing bridges in one pass over the activity. Some bridges take a supplier
 * lambda through initialize, and the others are set up by their own Initializer.init call. The
 * calls run in groups: system tools, then payments, advertising, game services and sign-in,
 * Facebook, then support, consent, in-app updates, mini games and notifications.
 */
package startup;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.api.advertising.AndroidAdQualityProtocol;
import com.ellelin.mobile.api.advertising.AndroidAdvertisingProtocol;
import com.ellelin.mobile.api.advertising.AndroidOfferwallProtocol;
import com.ellelin.mobile.api.advertising.DummyAdQualityApi;
import com.ellelin.mobile.api.advertising.DummyOfferwallApi;
import com.ellelin.mobile.api.advertising.GoogleAdvertisingApi;
import com.ellelin.mobile.api.altpayment.AndroidAltPaymentApi;
import com.ellelin.mobile.api.altpayment.AndroidAltPaymentProtocol;
import com.ellelin.mobile.api.authentication.AuthenticationInitializer;
import com.ellelin.mobile.api.billing.AndroidBillingApi;
import com.ellelin.mobile.api.billing.AndroidBillingProtocol;
import com.ellelin.mobile.api.consentmanagement.AndroidConsentManagementInitializer;
import com.ellelin.mobile.api.facebook.AndroidFacebookInitializer;
import com.ellelin.mobile.api.gcommerce.AndroidGCommerceInitializer;
import com.ellelin.mobile.api.helpshift.AndroidHelpShiftInitializer;
import com.ellelin.mobile.api.inappupdates.AndroidInAppUpdatesInitializer;
import com.ellelin.mobile.api.minigames.AndroidMiniGamesInitializer;
import com.ellelin.mobile.api.notifications.AndroidNotificationsProtocol;
import com.ellelin.mobile.api.notifications.AndroidNotificationsProtocolImpl;
import com.ellelin.mobile.api.notifications.NotificationsProtocol;
import com.ellelin.mobile.api.social.GameServicesInitializer;
import com.ellelin.mobile.api.system.AndroidSystemToolsInitializer;

/**
 * Gives every bridge the engine calls, and that nothing else sets up, its implementation.
 * MainActivity runs it once from doOnPreCreate, after BaseActivity's own bridges and before
 * NativeApp.init.
 */
public final class ActivityInitializer {

    public void initialize(BaseActivity activity) {
        AndroidSystemToolsInitializer.init(activity);

        // Billing, alt payment and notifications are built once here, and their suppliers return
        // that same object on every call. The advertising supplier below instead builds a new
        // GoogleAdvertisingApi each time it is called.
        final AndroidBillingApi billing = new AndroidBillingApi(activity);
        AndroidBillingProtocol.initialize(() -> billing);
        AndroidGCommerceInitializer.init(activity);
        final AndroidAltPaymentApi altPayment = new AndroidAltPaymentApi(activity);
        AndroidAltPaymentProtocol.initialize(() -> altPayment);

        AndroidAdvertisingProtocol.initialize(() -> new GoogleAdvertisingApi(activity));
        // Offerwall and ad quality get dummy implementations through constructor references, so
        // each supplier call makes a new instance.
        AndroidOfferwallProtocol.initialize(DummyOfferwallApi::new);
        AndroidAdQualityProtocol.initialize(DummyAdQualityApi::new);

        // GameServicesInitializer is called twice, first with the Application and then with the
        // activity itself.
        GameServicesInitializer.init(activity.getApplication());
        GameServicesInitializer.init(activity);
        AuthenticationInitializer.init(activity);
        AndroidFacebookInitializer.init(activity);

        AndroidHelpShiftInitializer.init(activity);
        AndroidConsentManagementInitializer.init(activity);
        AndroidInAppUpdatesInitializer.init(activity);
        AndroidMiniGamesInitializer.init(activity);
        final NotificationsProtocol notifications = new AndroidNotificationsProtocolImpl(activity);
        AndroidNotificationsProtocol.initialize(() -> notifications);
    }
}
