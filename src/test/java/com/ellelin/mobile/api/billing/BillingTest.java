package com.ellelin.mobile.api.billing;

import static com.ellelin.mobile.api.Wire.string;
import static com.ellelin.mobile.api.billing.EngineLines.awaitLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductCatalogue;
import com.android.billingclient.api.Purchase;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * Each test starts at AndroidBillingProtocol as the engine calls it after link() and ends
 * at the engine stand-in's line, read in the bridge's wire format (null flag, then fields; strings
 * as char count and UTF-16; enums as ordinals).
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * A single set null flag, meaning no version is passed: the same 01 byte that marks the absent
     * error in SUCCESS.
     */
    private static final byte[] NO_VERSION = {1};
    /**
     * A present enum value as code() writes one: a zero null flag, then the four-byte ordinal 0.
     */
    private static final byte[] FIRST_CONSTANT = {0, 0, 0, 0, 0};
    /** A result with no error: its own flag, then the error's null flag. */
    private static final String SUCCESS = "2:0001";
    /** A product-details map or purchase list result with nothing in it. */
    private static final String NOTHING = "7:00000000000001";

    /**
     * Kept so that externalContentLinks can ask the main activity which intent it started.
     */
    private ActivityController<MainActivity> app;
    /**
     * Returned by link() in setUp; every protocol call in a test passes it back to reach the same
     * billing implementation.
     */
    private int handle;

    @Before
    public void setUp() {
        // The catalogue is cleared before it is filled, so products that one test adds, such as
        // coins_480, don't show up in the next. Prices are in millionths of the currency unit, so
        // 990000 USD shows as $0.99.
        ProductCatalogue.clear();
        ProductCatalogue.add("coins_100", BillingClient.ProductType.INAPP, "100 Coins", 990000, "USD");
        ProductCatalogue.add("vip_month", BillingClient.ProductType.SUBS, "VIP Month", 4990000, "USD");
        app = TestApp.start();
        handle = AndroidBillingProtocol.link();
    }

    @Test
    public void initializeConnects() {
        AndroidBillingProtocol.initialize(handle, NO_VERSION, 11, 12);
        // line() expands this to
        // "AndroidBillingProtocol.InnerInitializationListener_onFinished(11, 12, 2:0001)", so
        // initialization reports no error.
        assertEquals(line("InnerInitializationListener_onFinished", 11, SUCCESS),
                awaitLine("AndroidBillingProtocol.InnerInitializationListener_onFinished(11,"));
    }

    @Test
    public void productDetailsComeFromTheCatalogue() {
        // 480000000 millionths of a yen is 480, and the expected "¥480" carries no decimals for
        // JPY.
        ProductCatalogue.add("coins_480", BillingClient.ProductType.INAPP, "480 Coins", 480000000, "JPY");
        // gems_1 is not in the catalogue; it is left out of the result while the three known
        // products are returned.
        AndroidBillingProtocol.getProductsDetails(handle, ids("coins_100", "vip_month", "coins_480", "gems_1"), 21, 22);
        String line = awaitLine("AndroidBillingProtocol.ProductsDetailsListener_onFinished(21,");
        // Each product is expected in field order: id, title, an empty description, type,
        // formatted price, then currency code.
        assertTrue(line.contains(string("coins_100") + string("100 Coins") + string("") + string("inapp")
                + string("$0.99") + string("USD")));
        assertTrue(line.contains(string("vip_month") + string("VIP Month") + string("") + string("subs")
                + string("$4.99")));
        assertTrue(line.contains(string("inapp") + string("¥480") + string("JPY")));
        // The subscription also carries its period text, "month".
        assertTrue(line.contains("00000001" + string("month")));
        assertFalse(line.contains(string("gems_1")));
    }

    @Test
    public void purchaseEndsCancelled() {
        // In this setup a purchase launch comes back cancelled: the result keeps the product id
        // and payload and ends with USER_CANCELED.
        AndroidBillingProtocol.makePayment(handle, "coins_100", "item-7", 31, 32);
        String line = awaitLine("AndroidBillingProtocol.PaymentListener_onPaymentUpdated(31,");
        assertTrue(line.contains(string("coins_100") + string("item-7")));
        assertTrue(line.endsWith(code(BillingErrorCode.USER_CANCELED) + ")"));
    }

    @Test
    public void purchaseOfAnUnknownProductFails() {
        // An id missing from the catalogue fails with IN_APP_UNAVAILABLE, and the message names
        // that id.
        AndroidBillingProtocol.makePayment(handle, "gems_1", "item-8", 33, 34);
        assertTrue(awaitLine("AndroidBillingProtocol.PaymentListener_onPaymentUpdated(33,").endsWith(
                error("There is no in-app with id = gems_1", BillingErrorCode.IN_APP_UNAVAILABLE) + ")"));
    }

    @Test
    public void subscriptionChangeNeedsTheActiveSubscriptionAndAKnownProduct() {
        // There is no active vip_week subscription, so the change fails on the old id even though
        // vip_month is known.
        AndroidBillingProtocol.updateSubscription(handle, "vip_week", "item-1", FIRST_CONSTANT, "vip_month", 41, 42);
        assertTrue(awaitLine("AndroidBillingProtocol.PaymentListener_onPaymentUpdated(41,").endsWith(
                error("Active subscription with vip_week productId not found",
                        BillingErrorCode.OLD_SUBSCRIPTION_PRODUCT_ID_ERROR) + ")"));

        // When the new product is unknown, the unknown-product error is the one reported, not the
        // missing old subscription.
        AndroidBillingProtocol.updateSubscription(handle, "vip_week", "item-1", FIRST_CONSTANT, "vip_year", 43, 44);
        assertTrue(awaitLine("AndroidBillingProtocol.PaymentListener_onPaymentUpdated(43,").endsWith(
                error("There is no in-app with id = vip_year", BillingErrorCode.IN_APP_UNAVAILABLE) + ")"));
    }

    @Test
    public void completingAPurchaseNeedsTheProductsDetails() {
        // Acknowledging fails before getProductsDetails has loaded coins_100. The leading 00 is
        // the result's own null flag, written before the error.
        AndroidBillingProtocol.acknowledgePayment(handle, "coins_100", 51, 52);
        assertEquals(line("BillingCommonHandler_onFinished", 51, bytes("00" + error(
                        "Before consuming the payment of the product, you must obtain the details of this product.",
                        BillingErrorCode.BILLING_OPERATION_FAILED))),
                awaitLine("AndroidBillingProtocol.BillingCommonHandler_onFinished(51,"));

        // Once the details are fetched and their callback has arrived, completing the same product
        // succeeds.
        AndroidBillingProtocol.getProductsDetails(handle, ids("coins_100"), 53, 54);
        awaitLine("AndroidBillingProtocol.ProductsDetailsListener_onFinished(53,");
        AndroidBillingProtocol.completePayment(handle, "coins_100", 55, 56);
        assertEquals(line("BillingCommonHandler_onFinished", 55, SUCCESS),
                awaitLine("AndroidBillingProtocol.BillingCommonHandler_onFinished(55,"));
    }

    @Test
    public void nothingIsOwned() {
        // Nothing has been bought, so both the unvalidated purchase list and the active
        // subscriptions come back as NOTHING.
        AndroidBillingProtocol.requestNotValidatedPurchases(handle, 61, 62);
        assertEquals(line("NotValidatedPurchasesListener_onFinished", 61, NOTHING),
                awaitLine("AndroidBillingProtocol.NotValidatedPurchasesListener_onFinished(61,"));
        AndroidBillingProtocol.getActiveSubscriptions(handle, 0, ids("vip_month"), 63, 64);
        assertEquals(line("ActiveSubscriptionsListener_onFinished", 63, NOTHING),
                awaitLine("AndroidBillingProtocol.ActiveSubscriptionsListener_onFinished(63,"));
    }

    @Test
    public void pendingPurchaseReachesTheListener() throws Exception {
        // The pending-status listener is registered with pointers 71 and 72, and the expected line
        // carries them. Details for coins_100 are loaded first, as in
        // completingAPurchaseNeedsTheProductsDetails.
        AndroidBillingProtocol.setPendingPurchaseStatusListener(handle, 71, 72);
        AndroidBillingProtocol.getProductsDetails(handle, ids("coins_100"), 73, 74);
        awaitLine("AndroidBillingProtocol.ProductsDetailsListener_onFinished(73,");
        // The test plays a paying store: a purchase of coins_100 that awaits payment.
        Purchase pending = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"coins_100\","
                + "\"purchaseToken\":\"token-1\",\"purchaseState\":4}", "sig");
        ((AndroidBillingApi) AndroidBillingProtocol.getImplementation(handle)).sdk.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(pending));
        // The update goes straight into the implementation's purchase listener, and the engine
        // hears it through the pending-status listener.
        String line = awaitLine("AndroidBillingProtocol.PendingPurchasesStatusListener_onStatusUpdated(71,");
        // The line carries the product id and signature from the Purchase, then the order id
        // twice, followed by the token.
        assertTrue(line.contains("0000000001" + "00" + string("coins_100") + string("sig") + "01"));
        assertTrue(line.contains(string("GPA.1") + string("GPA.1") + "00" + string("token-1")));
    }

    @Test
    public void billingCountryIsTheDevicesOnceConnected() {
        // Before initialize there is no store connection: the country is null (01), and the error
        // carries response code -1.
        AndroidBillingProtocol.requestBillingLocation(handle, 81, 82);
        assertEquals(line("BillingLocationCallback_onFinished", 81, bytes("0001" + error(
                        "Billing response code: -1", BillingErrorCode.BILLING_OPERATION_FAILED))),
                awaitLine("AndroidBillingProtocol.BillingLocationCallback_onFinished(81,"));

        // After connecting, the same request returns the device's country, US, with a null error.
        AndroidBillingProtocol.initialize(handle, NO_VERSION, 83, 84);
        awaitLine("AndroidBillingProtocol.InnerInitializationListener_onFinished(83,");
        AndroidBillingProtocol.requestBillingLocation(handle, 85, 86);
        assertEquals(line("BillingLocationCallback_onFinished", 85, bytes("00" + string("US") + "01")),
                awaitLine("AndroidBillingProtocol.BillingLocationCallback_onFinished(85,"));
    }

    @Test
    public void externalContentLinks() {
        // Eligibility for the first program constant succeeds with no error.
        AndroidBillingProtocol.checkIfUserIsEligibleForExternalBillingProgram(handle, FIRST_CONSTANT, 91, 92);
        assertEquals(line("EligibilityForExternalBillingProgramCallback_onFinished", 91, SUCCESS),
                awaitLine("AndroidBillingProtocol.EligibilityForExternalBillingProgramCallback_onFinished(91,"));
        AndroidBillingProtocol.createTransactionTokenForExternalBillingProgram(handle, FIRST_CONSTANT, 93, 94);
        assertTrue(awaitLine("AndroidBillingProtocol.ExternalTransactionTokenCallback_onFinished(93,")
                .contains(", 79:000000000024"));
        String link = "https://offers.example/x";
        // Launching the link reports it back with no error. It also starts an activity whose data
        // is the link, which the next check reads through the activity's shadow.
        AndroidBillingProtocol.launchExternalLinkAutomatically(handle, FIRST_CONSTANT, link, 95, 96);
        assertEquals(line("LaunchExternalLinkCallback_onFinished", 95, bytes("00" + string(link) + "01")),
                awaitLine("AndroidBillingProtocol.LaunchExternalLinkCallback_onFinished(95,"));
        assertEquals(link, shadowOf(app.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void formatPrice() {
        // Amounts are millionths: 1234567000 USD is 1234.567, rounded to $1,234.57 for en_US. The
        // locale is accepted with either an underscore or a hyphen.
        assertEquals("$1,234.57", AndroidBillingProtocol.formatPrice(handle, 1234567000, "USD", "en_US"));
        assertEquals("¥480", AndroidBillingProtocol.formatPrice(handle, 480000000, "JPY", "en_US"));
        // In de-DE the comma is the decimal mark, and the euro sign follows after a no-break
        // space.
        assertEquals("1,99\u00a0€", AndroidBillingProtocol.formatPrice(handle, 1990000, "EUR", "de-DE"));
        // An unknown currency code still formats: the plain number, then the code.
        assertEquals("1.99 ZZZ", AndroidBillingProtocol.formatPrice(handle, 1990000, "ZZZ", "en-US"));
    }

    @Test
    public void operationsAndroidLacksAreNotSupported() {
        // Restore, refund, web checkout and the Microsoft Store key each answer through their
        // callback with BILLING_UNAVAILABLE and a message naming the operation.
        assertFalse(AndroidBillingProtocol.isRestorePaymentsAvailable(handle));
        AndroidBillingProtocol.restorePayments(handle, 101, 102);
        assertEquals(line("PaymentsRestoreListener_onFinished", 101, bytes("000101"
                        + error("Restore is not supported on Android", BillingErrorCode.BILLING_UNAVAILABLE))),
                awaitLine("AndroidBillingProtocol.PaymentsRestoreListener_onFinished(101,"));
        AndroidBillingProtocol.beginRefundProcess(handle, "coins_100", 103, 104);
        assertEquals(line("RefundRequestListener_onFinished", 103, bytes("00"
                        + error("Refund is not supported on Android", BillingErrorCode.BILLING_UNAVAILABLE))),
                awaitLine("AndroidBillingProtocol.RefundRequestListener_onFinished(103,"));
        AndroidBillingProtocol.startWebCheckout(handle, "item-1", 105, 106);
        assertEquals(line("OpenUrlListener_onFinished", 105, bytes("00"
                        + error("Web checkout is not supported on Android", BillingErrorCode.BILLING_UNAVAILABLE))),
                awaitLine("AndroidBillingProtocol.OpenUrlListener_onFinished(105,"));
        AndroidBillingProtocol.requestMicrosoftStoreIdKey(handle, "hwnd", "key", 107, 108);
        assertEquals(line("MicrosoftStoreIdKeyRequestHandler_onFinished", 107, bytes("0001"
                        + error("Microsoft Store id key is not supported on Android", BillingErrorCode.BILLING_UNAVAILABLE))),
                awaitLine("AndroidBillingProtocol.MicrosoftStoreIdKeyRequestHandler_onFinished(107,"));
    }

    /** The engine stand-in's line for a callback with pointers (ref, ref + 1). */
    private static String line(String callback, long ref, String bytes) {
        // For example, line("X", 11, "2:0001") gives "AndroidBillingProtocol.X(11, 12, 2:0001)".
        // This holds only because every test passes ref and ref + 1 as its two pointers.
        return "AndroidBillingProtocol." + callback + "(" + ref + ", " + (ref + 1) + ", " + bytes + ")";
    }

    /**
     * Serialized with the bridge's own ObjectMapper, so the bytes match what the protocol reads.
     */
    private static byte[] ids(String... ids) {
        MemoryOutputStream stream = new MemoryOutputStream();
        ObjectMapper.writeStringArray(ids, stream);
        return stream.getByteArray();
    }

    private static String bytes(String hex) {
        return hex.length() / 2 + ":" + hex;
    }

    private static String code(BillingErrorCode code) {
        // A present enum is a 00 null flag followed by the ordinal as eight hex digits, so ordinal
        // 3 gives "0000000003".
        return "00" + String.format("%08x", code.ordinal());
    }

    /** A BillingError as the bridge writes it, after its owner's fields. */
    private static String error(String message, BillingErrorCode code) {
        // The 00 marks the error as present. The message follows as a wire string, then the code
        // as code() writes it.
        return "00" + string(message) + code(code);
    }
}
