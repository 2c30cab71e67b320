/*
 * Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing Library, not served on Maven
 * Central). Called members only. It answers as Play does for a user who pays nothing: product details come from
 * ProductCatalogue (which a run or a test fills), every purchase flow ends with USER_CANCELED, no purchase is
 * owned, acknowledge and consume answer for the token given, and the billing country is the device locale's.
 * Answers are posted to the main thread, as Play posts them; a client that is not connected answers
 * SERVICE_DISCONNECTED.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int NETWORK_ERROR = 12;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Set<Integer> billingPrograms;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Builder builder) {
        this.context = builder.context;
        this.purchasesUpdatedListener = builder.listener;
        this.billingPrograms = builder.billingPrograms;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Here ready turns true at once, before the setup callback runs, whereas Play reports
        // ready only once the connection is made.
        ready = true;
        mainThread.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult result = connectedResult();
        mainThread.post(() -> listener.onQueryPurchasesResponse(result, new ArrayList<Purchase>()));
    }

    /** Products the catalogue holds under the asked id and type; unknown ids are left out, as Play does. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final BillingResult result = connectedResult();
        final List<ProductDetails> details = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails found = ProductCatalogue.find(product.productId, product.productType, context);
                if (found != null) {
                    details.add(found);
                }
            }
        }
        mainThread.post(() -> listener.onProductDetailsResponse(result, details));
    }

    /** The flow opens and the user leaves it without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult launched = connectedResult();
        final BillingResult outcome = ready ? result(BillingResponseCode.USER_CANCELED) : launched;
        mainThread.post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, null));
        return launched;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result = tokenResult(params.purchaseToken);
        mainThread.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result = tokenResult(params.purchaseToken);
        mainThread.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, final BillingConfigResponseListener listener) {
        final BillingResult result = connectedResult();
        final BillingConfig config = ready
                ? new BillingConfig(context.getResources().getConfiguration().getLocales().get(0).getCountry())
                : null;
        mainThread.post(() -> listener.onBillingConfigResponse(result, config));
    }

    /** Launch mode 1 lets the library open the link; mode 2 leaves it to the caller. */
    public BillingResult launchExternalLink(Activity activity, LaunchExternalLinkParams params,
                                            final LaunchExternalLinkResponseListener listener) {
        final BillingResult result = programResult(params.billingProgram);
        if (result.getResponseCode() == BillingResponseCode.OK
                && params.launchMode == LaunchExternalLinkParams.LaunchMode.LAUNCH_IN_EXTERNAL_BROWSER_OR_APP) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, params.linkUri));
        }
        mainThread.post(() -> listener.onLaunchExternalLinkResponse(result));
        return result;
    }

    public void isBillingProgramAvailableAsync(int billingProgram, final BillingProgramAvailabilityListener listener) {
        final BillingResult result = programResult(billingProgram);
        final BillingProgramAvailabilityDetails details = new BillingProgramAvailabilityDetails();
        mainThread.post(() -> listener.onBillingProgramAvailabilityResponse(result, details));
    }

    public void createBillingProgramReportingDetailsAsync(BillingProgramReportingDetailsParams params,
                                                          final BillingProgramReportingDetailsListener listener) {
        final BillingResult result = programResult(params.billingProgram);
        // The token here is a random UUID rather than one issued by Play.
        final BillingProgramReportingDetails details = result.getResponseCode() == BillingResponseCode.OK
                ? new BillingProgramReportingDetails(UUID.randomUUID().toString())
                : null;
        mainThread.post(() -> listener.onCreateBillingProgramReportingDetailsResponse(result, details));
    }

    private BillingResult connectedResult() {
        return ready ? result(BillingResponseCode.OK)
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected");
    }

    /** Acknowledge and consume answer for the token given; an empty token is a developer error. */
    private BillingResult tokenResult(String purchaseToken) {
        if (!ready) {
            return connectedResult();
        }
        return purchaseToken == null || purchaseToken.isEmpty()
                ? result(BillingResponseCode.DEVELOPER_ERROR, "Purchase token must be set")
                : result(BillingResponseCode.OK);
    }

    private BillingResult programResult(int billingProgram) {
        if (!ready) {
            return connectedResult();
        }
        return billingPrograms.contains(billingProgram) ? result(BillingResponseCode.OK)
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Billing program " + billingProgram + " is not enabled");
    }

    private static BillingResult result(int code) {
        return result(code, "");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private final Set<Integer> billingPrograms = new HashSet<>();

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This stub ignores the params and does not require the call, whereas Play Billing's
         * build() throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableBillingProgram(int billingProgram) {
            billingPrograms.add(billingProgram);
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(this);
        }
    }
}
