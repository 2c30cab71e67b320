package com.ellelin.mobile.api.billing;

import static com.ellelin.mobile.api.billing.EngineLines.awaitLine;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ellelin.mobile.api.altpayment.AltPaymentActivity;
import com.ellelin.mobile.api.altpayment.AndroidAltPaymentProtocol;
import com.ellelin.mobile.api.gcommerce.AndroidGCommerceProtocol;
import com.ellelin.mobile.api.gcommerce.GCommerceActivity;
import com.ellelin.mobile.api.gcommerce.R;
import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The GCommerce web offer and the alt-payment page: from the bridge's static call to the
 * engine stand-in's line. The tests play the user and the browser by handing back the results
 * the pages would give.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentPagesTest {
    /**
     * The running main activity: every screen here is started from it and reports back to it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = TestApp.start().get();
    }

    @Test
    public void redeemedWebOfferReachesTheEngine() {
        AndroidGCommerceProtocol.openOffer(AndroidGCommerceProtocol.link(), "https://offer.example/", 41, 42);
        GCommerceActivity offer = startedForResult(GCommerceActivity.class);
        ViewGroup root = offer.findViewById(R.id.root_layout);
        // The offer's WebView is expected as the first child of the root layout.
        WebView page = (WebView) root.getChildAt(0);
        assertEquals("https://offer.example/", shadowOf(page).getLastLoadedUrl());
        ((GCommerceActivity.NativeInterface) shadowOf(page).getJavascriptInterface("nativeInterface"))
                .postMessage("toffee_redeem", "{}");
        // The page's JavaScript interface, nativeInterface, has just received a toffee_redeem
        // message. Returning the result then yields onPurchased with only the two pointers.
        returnResult(offer);
        assertEquals("AndroidGCommerceProtocol.IGCommerceListener_onPurchased(41, 42)",
                awaitLine("AndroidGCommerceProtocol.IGCommerceListener_onPurchased(41,"));
    }

    @Test
    public void failedWebOfferReportsItsError() {
        AndroidGCommerceProtocol.openOffer(AndroidGCommerceProtocol.link(), "https://offer.example/", 43, 44);
        GCommerceActivity offer = startedForResult(GCommerceActivity.class);
        // The error text given to the screen reaches the engine line unchanged.
        offer.onError("Render process gone");
        returnResult(offer);
        assertEquals("AndroidGCommerceProtocol.IGCommerceListener_onError(43, 44, Render process gone)",
                awaitLine("AndroidGCommerceProtocol.IGCommerceListener_onError(43,"));
    }

    @Test
    public void paidAltPaymentPageReachesTheEngine() {
        AndroidAltPaymentProtocol.openPurchasePage(AndroidAltPaymentProtocol.link(), "https://pay.example/", 51, 52);
        AltPaymentActivity page = startedForResult(AltPaymentActivity.class);
        // The alt-payment screen opens the URL in another activity for a result, and that
        // activity's intent is expected to carry the page URL as its data.
        ShadowActivity.IntentForResult tab = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("https://pay.example/", tab.intent.getDataString());
        // RESULT_OK from that activity counts as paid.
        shadowOf(page).receiveResult(tab.intent, Activity.RESULT_OK, null);
        returnResult(page);
        assertEquals("AndroidAltPaymentProtocol.IAltPaymentListener_onPurchased(51, 52)",
                awaitLine("AndroidAltPaymentProtocol.IAltPaymentListener_onPurchased(51,"));
    }

    @Test
    public void closedAltPaymentPageIsAnError() {
        AndroidAltPaymentProtocol.openPurchasePage(AndroidAltPaymentProtocol.link(), "https://pay.example/", 53, 54);
        AltPaymentActivity page = startedForResult(AltPaymentActivity.class);
        ShadowActivity.IntentForResult tab = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled result means the page was closed, and the engine hears onError with no
        // message.
        shadowOf(page).receiveResult(tab.intent, Activity.RESULT_CANCELED, null);
        returnResult(page);
        assertEquals("AndroidAltPaymentProtocol.IAltPaymentListener_onError(53, 54)",
                awaitLine("AndroidAltPaymentProtocol.IAltPaymentListener_onError(53,"));
    }

    /**
     * Intent of the last screen started for a result. startedForResult sets it, and returnResult
     * uses it to match the result to that request.
     */
    private Intent startedIntent;

    /** The screen the main activity started for a result, brought up as Android would. */
    private <T extends Activity> T startedForResult(Class<T> screen) {
        // Takes the main activity's next pending start-for-result, checks that it targets the
        // expected screen class, and builds the screen with that same intent.
        startedIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), startedIntent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, startedIntent).setup().get();
    }

    /** Hands the finished screen's result back to the main activity. */
    private void returnResult(Activity screen) {
        // The screen must have finished itself; its result code and data are then delivered to the
        // main activity.
        assertEquals(true, screen.isFinishing());
        shadowOf(main).receiveResult(startedIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
