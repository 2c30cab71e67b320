/*
 * Wraps the Play Billing library's BillingClient for one activity: it connects on demand, fetches
 * product details, queries purchases, launches purchase and subscription-change flows,
 * acknowledges or consumes purchases, and drives the external content link program. Most public
 * calls first pass through isServiceReady; while the client is not connected the call queues
 * itself in tasks and a BillingClientListener replays the queue once setup finishes. Library
 * callbacks are handed to runOnGLThread before they read or write the shared caches: detailsMap,
 * inAppPurchasesMap, subscriptionPurchasesMap and pendingPurchasesTokens. The single
 * innerPaymentListener links a launched billing flow to the later onPurchasesUpdated callback,
 * which delivers its result. Purchase caches must be filled by a purchase query, and product
 * details by a details query, before finishPayment or updateSubscription can act on a product.
 */
package com.ellelin.mobile.api.billing;

import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingProgramReportingDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.LaunchExternalLinkParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.api.billing.common.BillingCommonHandler;
import com.ellelin.mobile.api.billing.common.BillingPaymentResult;
import com.ellelin.mobile.api.billing.common.BillingProductDetailsMapResult;
import com.ellelin.mobile.api.billing.common.BillingProductDetailsResult;
import com.ellelin.mobile.api.billing.common.BillingPurchasesInfoResult;
import com.ellelin.mobile.api.billing.common.BillingStringResult;
import com.ellelin.mobile.api.billing.externalbilling.EligibilityForExternalBillingProgramCallback;
import com.ellelin.mobile.api.billing.externalbilling.ExternalTransactionTokenCallback;
import com.ellelin.mobile.api.billing.externalbilling.LaunchExternalLinkCallback;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.CollectionUtils;
import unnamed.MessageUtils;

/**
 * Registered as the client's PurchasesUpdatedListener in the constructor, so every billing flow
 * launched through billingClient reports back through onPurchasesUpdated.
 */
final class AndroidBillingSdk implements PurchasesUpdatedListener {
    /**
     * Built once in the constructor with this object as purchase listener; it is never rebuilt,
     * only reconnected through startConnection, and it is ended in onDestroy.
     */
    private final BillingClient billingClient;
    private final BillingHelper billingHelper;
    private final ExternalBillingProgramErrorMapper externalBillingProgramErrorMapper;
    private final BaseActivity activity;
    /**
     * Receives batches built by sendUpdatedPurchases; while null, pending-state changes are still
     * tracked in pendingPurchasesTokens but nobody is told about them.
     */
    @Nullable
    private PendingPurchasesStatusListener pendingPurchasesStatusListener = null;
    /**
     * Holds at most one payment in progress. makePayment and updateSubscription set it just before
     * launching a flow; onPurchasesUpdated clears it after reporting a purchase of the matching
     * product or any failed response. Starting another payment before that callback arrives
     * replaces it.
     */
    private InnerPaymentListener innerPaymentListener = null;


    /**
     * Runner that library callbacks are passed to before they touch the caches below or call the
     * caller's listeners.
     */
    private final RenderingThreadRunner glThread =
            new RenderingThreadRunner();
    /**
     * Operations deferred while the client connects. isServiceReady appends the call that should
     * be rerun; onBillingSetupFinished posts every entry on success and then clears the list
     * whatever the result.
     */
    private final List<Runnable> tasks = new LinkedList<Runnable>();

    /**
     * Tokens of purchases seen in PENDING state. A token enters when a purchase arrives pending,
     * leaves when sendUpdatedPurchases sees it PURCHASED, and is dropped when a later purchase
     * query no longer returns it.
     */
    private final Set<String> pendingPurchasesTokens = new HashSet<String>();
    /**
     * Product id to details from every successful in-app or subscription details query, merged
     * with putAll and only emptied in onDestroy. Its isSubscription flag decides between the
     * subscription and in-app paths in makePayment, finishPayment and the restore logic.
     */
    private final Map<String, InnerProductDetails> detailsMap = new HashMap<String, InnerProductDetails>();
    /**
     * Keyed by the first product id of each purchase and rebuilt from scratch by every successful
     * INAPP query in queryPurchases; if two purchases share that id, the later one in the list
     * wins.
     */
    private final Map<String, Purchase> inAppPurchasesMap = new HashMap<String, Purchase>();
    /**
     * Same rule as the in-app map, rebuilt by each successful SUBS query; updateSubscription and
     * getActiveSubscriptions read it right after such a query.
     */
    private final Map<String, Purchase> subscriptionPurchasesMap = new HashMap<String, Purchase>();
    /**
     * Consulted after a failed details query; when it reports false the failure is passed to the
     * caller, otherwise the stored operation is expected to be rerun.
     */
    private final RequestRepeater requestRepeater = new RequestRepeater();
    static final Log LOG = AndroidLog.forClass(AndroidBillingSdk.class);

    /**
     * Enables pending purchases for one-time products and billing program 1, the same program
     * value the external link methods below pass. No connection is opened here; the first call
     * through isServiceReady or initialize starts it.
     */
    public AndroidBillingSdk(@NonNull BaseActivity activity) {
        this.activity = activity;
        this.billingHelper = new BillingHelper();
        this.externalBillingProgramErrorMapper = new ExternalBillingProgramErrorMapper();
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()  // inapps purchases pending
                    .build())
                // billing program used for external content links
                .enableBillingProgram(1)
                .build();
        // Cleanup is posted to the runner like the callbacks that fill these caches. The
        // connection is only ended when the client reports it is ready; pendingPurchasesTokens and
        // both listeners are left as they are.
        activity.addListener(new ActivityLifecycleListener() {
            @Override
            public void onDestroy() {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        tasks.clear();
                        detailsMap.clear();
                        inAppPurchasesMap.clear();
                        subscriptionPurchasesMap.clear();
                        if (billingClient.isReady()) {
                            billingClient.endConnection();
                        }
                    }
                });
            }
        });
    }

    /**
     * A successful response first refreshes both purchase caches (asynchronously, so the maps
     * change later), then reports each new purchase to the waiting payment listener and finally
     * passes the list to sendUpdatedPurchases for pending-state changes. A failed response, user
     * cancellation included, only reaches the waiting payment listener; purchases are then
     * ignored.
     */
    @Override
    public void onPurchasesUpdated(@NonNull final BillingResult billingResult,
                                   @Nullable final List<Purchase> purchases) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchasesHistory();
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            LOG.debug("onPurchasesUpdated Purchase successfully finished: {}", purchase);
                            // A token already tracked as pending was reported when it first
                            // arrived. Example: token t arrives PENDING, is added here and sent to
                            // the payment listener with pending true; when t later arrives
                            // PURCHASED it is skipped here and sendUpdatedPurchases reports the
                            // change instead.
                            if (pendingPurchasesTokens.contains(purchase.getPurchaseToken())) {
                                continue;
                            }
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                pendingPurchasesTokens.add(purchase.getPurchaseToken());
                            }

                            // Only the first product id of a purchase is used, both to match the
                            // waiting payment and, below, to look up cached details.
                            String productId = purchase.getProducts().get(0);
                            if (innerPaymentListener != null &&
                                    innerPaymentListener.productId.equals(productId)) {
                                // The subscription flag comes from detailsMap, so details for this
                                // product must have been cached by a details query before the flow
                                // was launched, as makePayment and updateSubscription do.
                                innerPaymentListener.listener.onPaymentUpdated(
                                        BillingPaymentResult.successPurchasePaymentResult(
                                                new PurchaseInfo(productId,
                                                        purchase.getSignature(),
                                                        purchase.getPurchaseState() == Purchase.PurchaseState.PENDING,
                                                        purchase.getOriginalJson(),
                                                        detailsMap.get(productId).isSubscription(),
                                                        purchase.getPurchaseToken())));
                                innerPaymentListener = null;
                            }
                        }

                        sendUpdatedPurchases(purchases);
                    }
                } else {
                    // Only the single waiting payment hears about the failure; the error carries
                    // the product id and payload saved when the flow started, a formatted status
                    // text and the code from getCode.
                    if (innerPaymentListener != null) {
                        PaymentListener listener = innerPaymentListener.listener;
                        listener.onPaymentUpdated(BillingPaymentResult.errorPurchasePaymentResult(createPurchaseInfoForError(innerPaymentListener.productId, innerPaymentListener.payload),
                                CollectionUtils.formatStatus(billingResult.getResponseCode(),
                                        "Purchase failed: Status code: ", ", message: ",
                                        billingResult.getDebugMessage()),
                                getCode(billingResult)));
                        innerPaymentListener = null;
                    }
                }
            }
        });
    }

    /**
     * Builds the batch for the pending-status listener. A tracked token that is now PURCHASED
     * leaves the set and is reported with pending false; any purchase still PENDING is reported
     * again on every call. With no tracked tokens nothing is reported, which also skips details
     * lookups.
     */
    private void sendUpdatedPurchases(@Nullable List<Purchase> purchases) {
        if (pendingPurchasesTokens.isEmpty()) {
            return;
        }
        final List<PurchaseInfo> updatedPurchases = new ArrayList<PurchaseInfo>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                String productId = purchase.getProducts().get(0);
                if (pendingPurchasesTokens.contains(purchase.getPurchaseToken())
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Removing the token here is what ends tracking, so a second PURCHASED update
                    // for the same token is not reported again.
                    pendingPurchasesTokens.remove(purchase.getPurchaseToken());
                    updatedPurchases.add(new PurchaseInfo(productId,
                            purchase.getSignature(),
                            purchase.getPurchaseState() == Purchase.PurchaseState.PENDING,
                            purchase.getOriginalJson(),
                            detailsMap.get(productId).isSubscription(),
                            purchase.getPurchaseToken()));
                    continue;
                }
                // This branch does not check membership, so each update carrying a still-pending
                // purchase repeats it in the batch.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    updatedPurchases.add(new PurchaseInfo(productId,
                            purchase.getSignature(),
                            purchase.getPurchaseState() == Purchase.PurchaseState.PENDING,
                            purchase.getOriginalJson(),
                            detailsMap.get(productId).isSubscription(),
                            purchase.getPurchaseToken()));
                }
            }
        }
        // An empty batch, such as an update containing only untracked purchased items, produces no
        // callback.
        if (pendingPurchasesStatusListener != null && !updatedPurchases.isEmpty()) {
            pendingPurchasesStatusListener.onStatusUpdated(updatedPurchases);
        }
    }

    /**
     * Error results carry only the product id and the caller's payload; signature, JSON and token
     * stay unset.
     */
    private PurchaseInfo createPurchaseInfoForError(String productId, String payload) {
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setProductId(productId);
        purchaseInfo.setExtra(payload);
        return purchaseInfo;
    }

    /**
     * Maps a library response code to the SDK's error enum. Codes without a case below, OK
     * included, map to UNKNOWN; ITEM_ALREADY_OWNED becomes IN_APP_ALREADY_OWNED whatever the
     * product type.
     */
    @NonNull
    static BillingErrorCode getCode(@NonNull BillingResult billingResult) {
        BillingErrorCode code = BillingErrorCode.UNKNOWN;
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.ERROR:
                code = BillingErrorCode.ERROR;
                break;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                code = BillingErrorCode.BILLING_UNAVAILABLE;
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                code = BillingErrorCode.IN_APP_ALREADY_OWNED;
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                code = BillingErrorCode.USER_CANCELED;
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                code = BillingErrorCode.SERVICE_UNAVAILABLE;
                break;
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                code = BillingErrorCode.NO_INTERNET_CONNECTION;
                break;
            default:
                code = BillingErrorCode.UNKNOWN;
        }
        return code;
    }


    /**
     * Returns true when the client is connected, and the caller continues. Otherwise it queues
     * onServiceReady, starts a new connection whose listener holds onUnsupported, and returns
     * false; the caller must return at once and is rerun from onBillingSetupFinished on success,
     * or answered through onUnsupported on failure. Each call made while disconnected starts its
     * own connection attempt, and the first attempt to finish handles every task queued so far.
     */
    private boolean isServiceReady(@NonNull Runnable onServiceReady,
                                   @NonNull Runnable onUnsupported) {
        LOG.debug("IAB initialized: " + billingClient.isReady());
        if (billingClient.isReady()) {
            return true;
        }

        tasks.add(onServiceReady);
        LOG.debug("BillingSdk. Start billing setup.");
        billingClient.startConnection(new BillingClientListener(onUnsupported, null));
        return false;
    }

    /**
     * Null is accepted because BillingClientListener passes its onServiceUnsupported field, which
     * may be null.
     */
    private void runOnGLThread(@Nullable Runnable runnable) {
        if (runnable != null) {
            glThread.run(runnable);
        }
    }

    /**
     * Used to launch billing flows, which need the activity, on its UI thread.
     */
    private void runOnUiThread(@Nullable Runnable runnable) {
        if (runnable != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Queries the same ids as in-app products and as subscriptions and merges both answers through
     * the wrapper below. Example: ids [a, b] with a in-app and b a subscription; one query yields
     * [a], the other [b], and the caller receives [a, b] in arrival order. The caller is answered
     * once: after two successes, or at an error that arrives before any success. Successful
     * results have already been merged into detailsMap.
     */
    public void getProductsDetails(List<String> productIds,
                                   final ProductsDetailsListener productsDetailsListener) {
        // collects in-app and subscription details and answers once both have arrived
        final ProductsDetailsListener listener = new ProductsDetailsListener() {
            // Created per call, so concurrent getProductsDetails requests keep separate merge
            // states and result lists.
            private final DetailsSyncObject syncObject = new DetailsSyncObject();
            private final List<ProductDetails> result = new ArrayList<ProductDetails>();

            @Override
            public void onFinished(final BillingProductDetailsResult billingProductDetailsResult) {
                if(billingProductDetailsResult.isSuccessful()) {
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first success only stores its list; the second appends its own
                            // and answers with the merged list.
                            switch (syncObject.syncState) {
                                case OTHER_DETAILS_NOT_RECEIVED:
                                    result.addAll(billingProductDetailsResult.getProductDetails());
                                    syncObject.syncState = DetailsSyncObject.SyncState.OTHER_DETAILS_RECEIVED;
                                    break;
                                case OTHER_DETAILS_RECEIVED:
                                    result.addAll(billingProductDetailsResult.getProductDetails());
                                    productsDetailsListener.onFinished(BillingProductDetailsResult.
                                            successProductDetailsResult(result));
                                    break;
                                case OTHER_DETAILS_RECEIVED_WITH_ERROR:
                                    break;
                            }
                        }
                    });
                } else {
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // An error answers at once only if nothing arrived before it; the
                            // state change makes any later success take no action.
                            switch (syncObject.syncState) {
                                case OTHER_DETAILS_NOT_RECEIVED:
                                    syncObject.syncState = DetailsSyncObject.SyncState.OTHER_DETAILS_RECEIVED_WITH_ERROR;
                                    productsDetailsListener.onFinished(BillingProductDetailsResult.errorProductDetailsResult(
                                            billingProductDetailsResult.getError().getMessage(),
                                            billingProductDetailsResult.getError().getCode()
                                    ));
                                    break;
                                case OTHER_DETAILS_RECEIVED:
                                    break;
                                case OTHER_DETAILS_RECEIVED_WITH_ERROR:
                                    break;
                            }
                        }
                    });
                }
            }
        };
        getInAppsDetails(productIds, listener);
        getSubscriptionsDetails(productIds, listener);
    }

    /**
     * On success the answer is not sent directly: it goes through
     * deleteIrrelevantPendingPurchases, which first reconciles pending tokens with a fresh in-app
     * purchase query and then forwards the details list. On failure the request repeater may rerun
     * this same method with the same arguments.
     */
    private void getInAppsDetails(final @NonNull List<String> productIds,
                                  final @NonNull ProductsDetailsListener listener) {
        final Runnable operation = () -> getInAppsDetails(productIds, listener);
        if (!isServiceReady(operation, () -> listener.onFinished(BillingProductDetailsResult.errorProductDetailsResult(
                "Billing is not supported", BillingErrorCode.BILLING_UNAVAILABLE)))) {
            return;
        }
        // Null ids are dropped before the query; the subscription query receives the caller's list
        // unchanged.
        final List<String> safeProductIds = new ArrayList<String>();
        for (String productId : productIds) {
            if (productId != null) {
                safeProductIds.add(productId);
            }
        }
        billingHelper.queryInApps(billingClient, safeProductIds, new InnerProductDetailsListener() {
            @AnyThread
            @Override
            public void onProductDetailsFetched(@NonNull final BillingResult billingResult,
                                                @NonNull final List<ProductDetails> productDetailsList,
                                                @NonNull final Map<String, InnerProductDetails> innerProductDetailsMap) {
                // The library may answer on any thread, so the result is handed to the runner
                // before detailsMap is written.
                runOnGLThread(() -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LOG.debug("Query inventory was successfully finished.");
                        detailsMap.putAll(innerProductDetailsMap);
                        deleteIrrelevantPendingPurchases(productDetailsList, listener);
                        return;
                    }
                    // Only when the repeater declines to retry does the caller get the formatted
                    // error.
                    if (!requestRepeater.repeatIfPossible(billingResult, operation)) {
                        String errorDescription = CollectionUtils.formatStatus(billingResult.getResponseCode(),
                                "InApps details retrieving failed: Status code: ", ", message: ",
                                billingResult.getDebugMessage());
                        listener.onFinished(BillingProductDetailsResult.errorProductDetailsResult(
                                errorDescription, getCode(billingResult)));
                    }
                });
            }
        });
    }

    /**
     * Same flow as the in-app query, except that success answers the caller directly with the
     * subscription details list.
     */
    private void getSubscriptionsDetails(final @NonNull List<String> productIds,
                                         final @NonNull ProductsDetailsListener productsDetailsListener) {
        final Runnable operation = () -> getSubscriptionsDetails(productIds, productsDetailsListener);
        if (!isServiceReady(operation, () -> productsDetailsListener.onFinished(BillingProductDetailsResult.errorProductDetailsResult(
                "Billing is not supported", BillingErrorCode.BILLING_UNAVAILABLE)))) {
            return;
        }
        billingHelper.querySubscriptions(billingClient, productIds,
                (billingResult, productDetailsList, innerProductDetailsMap) -> runOnGLThread(() -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LOG.debug("Query subscriptions was successfully finished.");
                        detailsMap.putAll(innerProductDetailsMap);
                        productsDetailsListener.onFinished(BillingProductDetailsResult.successProductDetailsResult(productDetailsList));
                        return;
                    }
                    if (!requestRepeater.repeatIfPossible(billingResult, operation)) {
                        String errorDescription = CollectionUtils.formatStatus(billingResult.getResponseCode(),
                                "Subscriptions details retrieving failed: Status code: ", ", message: ",
                                billingResult.getDebugMessage());
                        productsDetailsListener.onFinished(BillingProductDetailsResult.errorProductDetailsResult(
                                errorDescription, getCode(billingResult)));
                    }
                }));
    }

    /**
     * Refreshes both purchase caches with no listener, so only the maps change and failures are
     * silent.
     */
    private void queryPurchasesHistory() {
        queryPurchases(BillingClient.ProductType.INAPP, null);
        queryPurchases(BillingClient.ProductType.SUBS, null);
    }

    /**
     * Queries in-app purchases and reconciles pendingPurchasesTokens with them: pending purchases
     * are added and tracked tokens not returned are removed. Example: tracked {t1, t2}, query
     * returns t2 PURCHASED and t3 PENDING; t3 is added and t1 dropped, leaving {t2, t3}. The
     * details list is then passed through unchanged. This query bypasses queryPurchases, so
     * inAppPurchasesMap is not updated here.
     */
    private void deleteIrrelevantPendingPurchases(@NonNull final List<ProductDetails> productDetailsList,
                                                  @NonNull final ProductsDetailsListener listener) {
        PurchasesResponseListener callback = (billingResult, purchases) -> runOnGLThread(() -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onFinished(BillingProductDetailsResult.errorProductDetailsResult(
                        "An error occurred while querying purchases", getCode(billingResult)));
                return;
            }
            // tokens that no longer belong to any queried purchase are dropped afterwards
            final List<String> irrelevantTokens = new ArrayList<String>(pendingPurchasesTokens);
            boolean valid = true;
            // The loop stops after the first purchase without a product id; purchases after it are
            // not examined, so their tokens stay in irrelevantTokens and are removed from the
            // pending set, and the caller gets an error instead of details.
            for (int i = 0; i < purchases.size() && valid; i++) {
                Purchase purchase = purchases.get(i);
                boolean pending = purchase.getPurchaseState() == Purchase.PurchaseState.PENDING;
                String productId = purchase.getProducts().get(0);
                String purchaseToken = purchase.getPurchaseToken();
                valid = productId != null;
                if (valid) {
                    if (pending) {
                        pendingPurchasesTokens.add(purchaseToken);
                    }
                    LOG.debug("onQueryPurchasesResponse Non consumed  purchase: {} \nResult: {} Signature: {}",
                            purchase, billingResult, purchase.getSignature());
                }
                // Every examined token, valid or not, is kept out of the removal list.
                irrelevantTokens.remove(purchaseToken);
            }
            for (String token : irrelevantTokens) {
                pendingPurchasesTokens.remove(token);
            }
            if (valid) {
                listener.onFinished(BillingProductDetailsResult.successProductDetailsResult(productDetailsList));
                return;
            }
            listener.onFinished(BillingProductDetailsResult.errorProductDetailsResult(
                    "Receive invalid in-app details.", BillingErrorCode.UNKNOWN));
        });
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, callback);
    }

    /**
     * Lists purchases the caller should still process: it queries both purchase types, fetches
     * details for their product ids, then keeps every in-app purchase and only unacknowledged
     * subscriptions. Pending tokens are reconciled along the way. The details request itself
     * triggers a further in-app purchase query through deleteIrrelevantPendingPurchases.
     */
    public void requestNotValidatedPurchases(final NotValidatedPurchasesListener purchasesListener) {
        if (!isServiceReady(new Runnable() {
                                @Override
                                public void run() {
                                    requestNotValidatedPurchases(purchasesListener);
                                }
                            },
                new Runnable() {
                    @Override
                    public void run() {
                        purchasesListener.onFinished(BillingPurchasesInfoResult.errorPurchasesInfoResult("Billing is not supported", BillingErrorCode.ERROR));
                    }
                })) {
            return;
        }
        queryAllPurchases(new InnerPurchasesResponseListener() {
            @Override
            public void onFailure(@NonNull BillingResult billingResult) {
                String errorDescription = CollectionUtils.formatStatus(billingResult.getResponseCode(),
                        "Purchases retrieving failed: Status code: ", ", message: ",
                        billingResult.getDebugMessage());
                purchasesListener.onFinished(BillingPurchasesInfoResult.errorPurchasesInfoResult(errorDescription,
                        getCode(billingResult)));
            }

            @Override
            public void onSuccess(@NonNull List<Purchase> purchases) {
                // Every returned purchase is copied; no filtering happens at this stage.
                final List<Purchase> validatedPurchase = new ArrayList<Purchase>();
                final List<String> productIds = new ArrayList<String>();
                for (Purchase purchase : purchases) {
                    validatedPurchase.add(purchase);
                    String productId = purchase.getProducts().get(0);
                    productIds.add(productId);
                }
                // With no purchases at all, the caller gets an empty success and no details are
                // requested.
                if (!productIds.isEmpty()) {
                    getProductsDetails(productIds, billingProductDetailsResult -> {
                        if (billingProductDetailsResult.isSuccessful()) {
                            boolean keepProcessingRestoredPurchases = true;

                            // Tracked tokens not matched by any purchase below stay in this list
                            // and are dropped from the pending set afterwards.
                            final List<String> refreshedPendingPurchases =
                                    new ArrayList<String>(pendingPurchasesTokens);
                            final List<PurchaseInfo> restoredPurchases = new ArrayList<PurchaseInfo>();
                            for (int i = 0; i < validatedPurchase.size() && keepProcessingRestoredPurchases;
                                 i++) {
                                Purchase p = validatedPurchase.get(i);
                                boolean pending = p.getPurchaseState() == Purchase.PurchaseState.PENDING;

                                String restoredProductId = p.getProducts().get(0);
                                String purchaseToken = p.getPurchaseToken();
                                // Processing stops at the first purchase without a product id, and
                                // the whole request then answers with an error.
                                keepProcessingRestoredPurchases = restoredProductId != null;
                                refreshedPendingPurchases.remove(purchaseToken);

                                if (keepProcessingRestoredPurchases) {
                                    InnerProductDetails inAppProductDetails = detailsMap.get(restoredProductId);
                                    // The token was already taken off the removal list, so a
                                    // purchase skipped for missing details keeps its pending
                                    // tracking.
                                    if (inAppProductDetails == null) {
                                        LOG.warning("No details for product {}, skipping its purchase", restoredProductId);
                                        continue;
                                    }
                                    boolean isSubscription = inAppProductDetails.isSubscription();
                                    // In-app purchases are always listed, with owned set when
                                    // acknowledged; subscriptions are listed only while
                                    // unacknowledged, with owned false. Example: an acknowledged
                                    // subscription is omitted, while an acknowledged in-app
                                    // purchase appears with owned true.
                                    if (!p.isAcknowledged() || !isSubscription) {
                                        if (pending) {
                                            pendingPurchasesTokens.add(purchaseToken);
                                        }
                                        PurchaseInfo info = new PurchaseInfo(
                                                restoredProductId,
                                                p.getSignature(),
                                                p.getPurchaseState() == Purchase.PurchaseState.PENDING,
                                                p.getOriginalJson(),
                                                isSubscription,
                                                p.getPurchaseToken());
                                        info.setOwned(p.isAcknowledged() && !isSubscription);
                                        restoredPurchases.add(info);
                                    }
                                }
                            }

                            for (String token : refreshedPendingPurchases) {
                                pendingPurchasesTokens.remove(token);
                            }
                            if (keepProcessingRestoredPurchases) {
                                purchasesListener.onFinished(BillingPurchasesInfoResult
                                        .successPurchasesInfoResult(restoredPurchases));
                            } else {
                                purchasesListener.onFinished(BillingPurchasesInfoResult
                                        .errorPurchasesInfoResult("Receive invalid purchases data.",
                                                BillingErrorCode.ERROR));
                            }
                        } else {
                            purchasesListener.onFinished(BillingPurchasesInfoResult
                                    .errorPurchasesInfoResult(billingProductDetailsResult.getError()));
                        }
                    });
                } else {
                    purchasesListener.onFinished(
                            BillingPurchasesInfoResult.successPurchasesInfoResult(
                                    Collections.<PurchaseInfo>emptyList()));
                }
            }
        });
    }

    /**
     * Connects without queuing any task. If already connected, a non-null listener is told success
     * at once and a null one is ignored. Otherwise a connection is started whose listener holds no
     * failure runnable, and the result arrives through onBillingSetupFinished.
     */
    public void initialize(@Nullable final InnerInitializationListener initializationListener) {
        if (billingClient.isReady() &&
                initializationListener != null) {
            initializationListener.onFinished(com.ellelin.mobile.api.billing.common.BillingResult.successResult());
        } else {
            if (!billingClient.isReady()) {
                billingClient.startConnection(new BillingClientListener(null, initializationListener));
            }
        }
    }

    /**
     * Starts a purchase. Details for the product are always fetched again, and the product must be
     * known to the store. In-app products go straight to the billing flow. For subscriptions the
     * active ones are checked first: the same product already active is an error, another cached
     * active subscription leads to updateSubscription, and none starts a normal flow. The outcome
     * reaches the listener later through onPurchasesUpdated.
     */
    public void makePayment(final String productId, final String payload, final PaymentListener listener) {
        final Runnable operation = () -> makePayment(productId, payload, listener);
        if (!isServiceReady(operation, () -> {
            if (listener != null) {
                listener.onPaymentUpdated(BillingPaymentResult.errorPurchasePaymentResult(createPurchaseInfoForError(productId, payload),
                        "Billing is not supported", BillingErrorCode.BILLING_UNAVAILABLE));
            }
        })) {
            return;
        }
        getProductsDetails(Collections.singletonList(productId), new ProductsDetailsListener(){
            @Override
            public void onFinished(BillingProductDetailsResult billingProductDetailsResult) {
                if (billingProductDetailsResult.isSuccessful()) {
                    final InnerProductDetails productDetails = detailsMap.get(productId);
                    if (productDetails != null) {
                        // Set before the flow launches, so that onPurchasesUpdated can match the
                        // purchase by product id and payload.
                        innerPaymentListener = new InnerPaymentListener(productId, payload, listener);
                        final Runnable task = () -> {
                            if (productDetails.isSubscription()) {
                                getActiveSubscriptions(activeSubscriptionsResult -> {
                                    if (activeSubscriptionsResult.isSuccessful()) {
                                        Map<String, ProductDetails> activeSubscriptions = activeSubscriptionsResult.getProductDetailsMap();
                                        String activeProductId = null;
                                        // Takes the first active subscription, in HashMap order,
                                        // that has cached details; with several active ones the
                                        // chosen subscription follows that order.
                                        for (String activeId : activeSubscriptions.keySet()) {
                                            if (detailsMap.containsKey(activeId)) {
                                                activeProductId = activeId;
                                                break;
                                            }
                                        }
                                        if (activeProductId != null) {
                                            // This checks whether the requested product is among
                                            // all active subscriptions, not only whether it equals
                                            // the one picked above.
                                            if (activeSubscriptions.containsKey(productId)) {
                                                listener.onPaymentUpdated(BillingPaymentResult.errorPurchasePaymentResult(createPurchaseInfoForError(productId, payload),
                                                        "This subscription already is using", BillingErrorCode.ERROR));
                                                return;
                                            }
                                            // Switches from the found active subscription and
                                            // passes 0 as prorationMode; updateSubscription sets
                                            // innerPaymentListener again for the new flow.
                                            updateSubscription(productId, activeProductId, 0, payload, listener);
                                            return;
                                        }
                                        // This launch runs inside the getActiveSubscriptions
                                        // callback, on that callback's thread, rather than through
                                        // runOnUiThread like the in-app launch below.
                                        billingHelper.launchBillingFlowForMakingPayment(billingClient, productDetails, activity);
                                        return;
                                    }
                                    listener.onPaymentUpdated(BillingPaymentResult.errorPurchasePaymentResult(createPurchaseInfoForError(productId, payload),
                                            activeSubscriptionsResult.getError().getMessage(),
                                            activeSubscriptionsResult.getError().getCode()));
                                });
                                return;
                            }
                            billingHelper.launchBillingFlowForMakingPayment(billingClient, productDetails, activity);
                        };
                        runOnUiThread(task);
                    } else if (listener != null) {
                        listener.onPaymentUpdated(BillingPaymentResult.errorPurchasePaymentResult(createPurchaseInfoForError(productId, payload),
                                MessageUtils.concat("There is no in-app with id = ", productId),
                                BillingErrorCode.IN_APP_UNAVAILABLE));
                    }
                } else if (listener != null) {
                    listener.onPaymentUpdated(BillingPaymentResult.errorPurchasePaymentResult(
                            createPurchaseInfoForError(productId, payload),
                            billingProductDetailsResult.getError().getMessage(),
                            billingProductDetailsResult.getError().getCode()
                    ));
                }
            }
        });
    }

    /**
     * Replaces the active subscription oldProductId with updatedProductId. Details for the new
     * product must be cached; if they are missing they are fetched and this method runs again. The
     * subscription cache is then refreshed, the old purchase is looked up by product id, and the
     * replace flow is launched with prorationMode passed through unchanged. The result arrives
     * through onPurchasesUpdated.
     */
    public void updateSubscription(final String updatedProductId, final String oldProductId, final int prorationMode, final String payload, final PaymentListener listener) {
        final Runnable operation = new Runnable() {
            @Override
            public void run() {
                updateSubscription(updatedProductId, oldProductId, prorationMode, payload, listener);
            }
        };
        if (!isServiceReady(operation, () -> {
            if (listener != null) {
                listener.onPaymentUpdated(BillingPaymentResult.errorPurchasePaymentResult(createPurchaseInfoForError(updatedProductId, payload),
                        "Billing is not supported", BillingErrorCode.BILLING_UNAVAILABLE));
            }
        })) {
            return;
        }
        // Details must be cached before switching. If they are missing, they are fetched and the
        // method is called again with the same arguments, unless the store does not know it.
        final InnerProductDetails subscriptionDetails = detailsMap.get(updatedProductId);
        if (subscriptionDetails == null) {
            getProductsDetails(Collections.singletonList(updatedProductId), new ProductsDetailsListener() {
                @Override
                public void onFinished(BillingProductDetailsResult result) {
                    if (result.isSuccessful() && detailsMap.containsKey(updatedProductId)) {
                        updateSubscription(updatedProductId, oldProductId, prorationMode, payload, listener);
                    } else if (result.isSuccessful()) {
                        // The store does not know the product: calling again would refetch forever.
                        listener.onPaymentUpdated(BillingPaymentResult.errorPurchasePaymentResult(createPurchaseInfoForError(updatedProductId, payload),
                                MessageUtils.concat("There is no in-app with id = ", updatedProductId),
                                BillingErrorCode.IN_APP_UNAVAILABLE));
                    } else {
                        listener.onPaymentUpdated(BillingPaymentResult.errorPurchasePaymentResult(createPurchaseInfoForError(updatedProductId, payload), result.getError()));
                    }
                }
            });
        } else {
            // queryPurchases rebuilds subscriptionPurchasesMap before calling onSuccess, so the
            // lookup below sees this query's results rather than the purchases argument.
            queryPurchases(BillingClient.ProductType.SUBS, new InnerPurchasesResponseListener() {
                @Override
                public void onFailure(@NonNull BillingResult billingResult) {
                    listener.onPaymentUpdated(BillingPaymentResult.errorPurchasePaymentResult(createPurchaseInfoForError(updatedProductId, payload), CollectionUtils.formatStatus(billingResult.getResponseCode(), "Update subscription failed: Status code: ", ", message: ", billingResult.getDebugMessage()), getCode(billingResult)));
                }

                @Override
                public void onSuccess(@NonNull List<Purchase> purchases) {
                    final Purchase oldSubscription = subscriptionPurchasesMap.get(oldProductId);
                    if (oldSubscription == null) {
                        // Without a purchase for the old product in the fresh cache, no flow
                        // starts and the caller gets OLD_SUBSCRIPTION_PRODUCT_ID_ERROR.
                        listener.onPaymentUpdated(BillingPaymentResult.errorPurchasePaymentResult(createPurchaseInfoForError(updatedProductId, payload), CollectionUtils.buildString(new StringBuilder("Active subscription with "), oldProductId, " productId not found"), BillingErrorCode.OLD_SUBSCRIPTION_PRODUCT_ID_ERROR));
                        return;
                    }
                    innerPaymentListener = new InnerPaymentListener(updatedProductId, payload, listener);
                    runOnUiThread(() -> billingHelper.launchBillingFlowForUpdatingSubscription(billingClient, activity,
                            oldSubscription, prorationMode, subscriptionDetails));
                }
            });
        }
    }

    /**
     * Passes acknowledge true: an in-app product is then acknowledged instead of consumed, and a
     * subscription is acknowledged either way.
     */
    public void acknowledgePayment(String subscriptionId, BillingCommonHandler handler) {
        finishPayment(subscriptionId, true, handler);
    }

    /**
     * Passes acknowledge false, so an unacknowledged in-app purchase is consumed and a
     * subscription is acknowledged.
     */
    public void completePayment(String productId, BillingCommonHandler handler) {
        finishPayment(productId, false, handler);
    }

    /**
     * Requires cached details, which give the product type and hence which query to run. It
     * re-queries details for this single id, then takes the purchase from the cache of the fetched
     * type. Already acknowledged gives success with no call; an in-app product with acknowledge
     * false is consumed; every other case is acknowledged. When no cached purchase is found,
     * success is reported and nothing is sent to the store.
     */
    private void finishPayment(final String productId,
                               final boolean acknowledge,
                               final BillingCommonHandler handler) {
        boolean isInitialized = isServiceReady(new Runnable() {
            @Override
            public void run() {
                finishPayment(productId, acknowledge, handler);
            }
        }, () -> handler.onFinished(com.ellelin.mobile.api.billing.common.BillingResult.errorResult(
                "Billing is not supported", BillingErrorCode.BILLING_UNAVAILABLE)));

        if (!isInitialized) {
            return;
        }

        // The purchase caches are filled by queryPurchases, for example after setup or after
        // onPurchasesUpdated, so they must have run for the purchase to be found below.
        InnerProductDetails details = detailsMap.get(productId);
        if (details == null) {
            handler.onFinished(
                    com.ellelin.mobile.api.billing.common.BillingResult.errorResult(
                            "Before consuming the payment of the product, you must obtain the details of this product.",
                            BillingErrorCode.BILLING_OPERATION_FAILED));
            return;
        }
        InnerProductDetailsListener listener =
                (billingResult, productDetailsList, innerProductDetailsMap) -> runOnGLThread(() -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        InnerProductDetails fetchedDetails = null;
                        Purchase purchase = null;
                        // Only the entry for the requested id is used; if the store no longer
                        // returns this product, purchase stays null and the call ends in success
                        // without touching the store.
                        for (String fetchedId : innerProductDetailsMap.keySet()) {
                            InnerProductDetails candidate = innerProductDetailsMap.get(fetchedId);
                            if (!fetchedId.equals(productId) || candidate == null) {
                                continue;
                            }
                            fetchedDetails = candidate;
                            if (candidate.isSubscription()) {
                                purchase = subscriptionPurchasesMap.get(productId);
                            } else {
                                purchase = inAppPurchasesMap.get(productId);
                            }
                            break;
                        }
                        if (purchase != null) {
                            LOG.debug("onProductDetailsFetched Got purchase for consume: {}", productDetailsList);
                            // An acknowledged in-app purchase is not consumed here; the caller is
                            // simply told success.
                            if (purchase.isAcknowledged()) {
                                handler.onFinished(com.ellelin.mobile.api.billing.common.BillingResult.successResult());
                                return;
                            }
                            // non-subscription products are consumed unless only acknowledgement was requested
                            if (!fetchedDetails.isSubscription() && !acknowledge) {
                                consumePurchase(purchase, handler);
                                return;
                            }
                            acknowledgePurchase(purchase, handler);
                            return;
                        }
                        handler.onFinished(com.ellelin.mobile.api.billing.common.BillingResult.successResult());
                        return;
                    }
                    String errorDescription = CollectionUtils.formatStatus(billingResult.getResponseCode(),
                            "Restore failed: Status code: ", ", message: ", billingResult.getDebugMessage());
                    LOG.error("onProductDetailsFetched error: ".concat(errorDescription));
                    handler.onFinished(com.ellelin.mobile.api.billing.common.BillingResult.errorResult(
                            errorDescription, getCode(billingResult)));
                });
        boolean isSub = details.isSubscription();
        if (isSub) {
            billingHelper.querySubscriptions(billingClient, Collections.singletonList(productId), listener);
        } else {
            billingHelper.queryInApps(billingClient, Collections.singletonList(productId), listener);
        }
    }

    /**
     * Acknowledges by purchase token; the result is passed to the runner and mapped into the
     * common BillingResult.
     */
    private void acknowledgePurchase(@NonNull Purchase purchase, @NonNull final BillingCommonHandler handler) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(params, billingResult -> runOnGLThread(() -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                handler.onFinished(com.ellelin.mobile.api.billing.common.BillingResult.successResult());
                return;
            }
            handler.onFinished(com.ellelin.mobile.api.billing.common.BillingResult.errorResult(
                    CollectionUtils.formatStatus(billingResult.getResponseCode(),
                            "Acknowledge error: Status code: ", ", message: ", billingResult.getDebugMessage()),
                    getCode(billingResult)));
        }));
    }

    /**
     * Consumes by purchase token; the entry in inAppPurchasesMap stays until the next successful
     * INAPP query rebuilds that map.
     */
    private void consumePurchase(@NonNull Purchase purchase, @NonNull final BillingCommonHandler handler) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, (billingResult, purchaseToken) -> runOnGLThread(() -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                handler.onFinished(com.ellelin.mobile.api.billing.common.BillingResult.successResult());
                return;
            }
            handler.onFinished(com.ellelin.mobile.api.billing.common.BillingResult.errorResult(
                    CollectionUtils.formatStatus(billingResult.getResponseCode(),
                            "Consuming error: Status code: ", ", message: ", billingResult.getDebugMessage()),
                    getCode(billingResult)));
        }));
    }

    /**
     * Reports every subscription purchase returned by a fresh SUBS query, whatever its state or
     * acknowledgement, keyed by product id. Each value is built by ProductDetailsFactory from the
     * purchase JSON and signature, not taken from detailsMap. The map is read from
     * subscriptionPurchasesMap, which queryPurchases has just rebuilt.
     */
    public void getActiveSubscriptions(final ActiveSubscriptionsListener activeSubscriptionsListener) {
        Runnable operation = () -> getActiveSubscriptions(activeSubscriptionsListener);
        if (!isServiceReady(operation, () -> activeSubscriptionsListener.onFinished(
                BillingProductDetailsMapResult.errorProductDetailsMapResult("Billing is not supported",
                        BillingErrorCode.BILLING_UNAVAILABLE)))) {
            return;
        }
        queryPurchases(BillingClient.ProductType.SUBS, new InnerPurchasesResponseListener() {
            @Override
            public void onFailure(@NonNull BillingResult billingResult) {
                String errorDescription = CollectionUtils.formatStatus(billingResult.getResponseCode(),
                        "Get active subscriptions error: Status code: ", ", message: ",
                        billingResult.getDebugMessage());
                activeSubscriptionsListener.onFinished(BillingProductDetailsMapResult.errorProductDetailsMapResult(
                        errorDescription, getCode(billingResult)));
            }

            @Override
            public void onSuccess(@NonNull List<Purchase> purchases) {
                final Map<String, ProductDetails> activeSubscriptions = new HashMap<String, ProductDetails>();
                LOG.debug("User active subscriptions: ");
                for (Map.Entry<String, Purchase> purchaseEntry : subscriptionPurchasesMap.entrySet()) {
                    LOG.debug(purchaseEntry.getKey());
                    ProductDetails productDetails = ProductDetailsFactory.createForPurchasedProductDetails(
                            purchaseEntry.getValue().getOriginalJson(),
                            purchaseEntry.getValue().getSignature());
                    activeSubscriptions.put(purchaseEntry.getKey(), productDetails);
                }
                LOG.debug("User active subscriptions: onSuccess");
                activeSubscriptionsListener.onFinished(BillingProductDetailsMapResult
                        .successProductDetailsMapResult(activeSubscriptions));
            }
        });
    }

    /**
     * Runs the INAPP and SUBS queries together and answers once: with the merged purchase list
     * after both succeed, or with the failure if it comes before any success. Both queries also
     * rebuild their purchase caches as a side effect.
     */
    private void queryAllPurchases(@NonNull final InnerPurchasesResponseListener listener) {
        // shared by both queries, answers once in-app and subscription purchases have arrived
        final InnerPurchasesResponseListener listenerInternal = new InnerPurchasesResponseListener() {
            private final DetailsSyncObject syncObject = new DetailsSyncObject();
            private final List<Purchase> result = new ArrayList<Purchase>();

            @Override
            public void onFailure(@NonNull final BillingResult billingResult) {
                runOnGLThread(() -> {
                    // A failure is forwarded only when neither query has answered yet; later
                    // results from the other query then match no case and take no action.
                    if (syncObject.syncState == DetailsSyncObject.SyncState.OTHER_DETAILS_NOT_RECEIVED) {
                        syncObject.syncState = DetailsSyncObject.SyncState.OTHER_DETAILS_RECEIVED_WITH_ERROR;
                        listener.onFailure(billingResult);
                    }
                });
            }

            @Override
            public void onSuccess(@NonNull final List<Purchase> purchases) {
                runOnGLThread(() -> {
                    switch (syncObject.syncState) {
                        case OTHER_DETAILS_RECEIVED:
                            result.addAll(purchases);
                            listener.onSuccess(result);
                            break;
                        case OTHER_DETAILS_NOT_RECEIVED:
                            result.addAll(purchases);
                            syncObject.syncState = DetailsSyncObject.SyncState.OTHER_DETAILS_RECEIVED;
                            break;
                        default:
                            break;
                    }
                });
            }
        };
        queryPurchases(BillingClient.ProductType.INAPP, listenerInternal);
        queryPurchases(BillingClient.ProductType.SUBS, listenerInternal);
    }

    /**
     * Issues the query even when the client is not ready; only a debug line records that state. On
     * success the cache for this type is cleared and refilled before the listener runs, so the
     * listener can read the map. On failure the cache is left untouched, and with a null listener
     * the failure is silent.
     */
    private void queryPurchases(@NonNull final String productType, @Nullable final InnerPurchasesResponseListener listener) {
        if (!billingClient.isReady()) {
            LOG.debug("queryPurchases: BillingClient is not ready");
        }
        LOG.debug("queryPurchases: {}", productType);
        PurchasesResponseListener responseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull final BillingResult billingResult,
                                                 @NonNull final List<Purchase> purchases) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            if (listener != null) {
                                listener.onFailure(billingResult);
                            }
                            return;
                        }
                        // Clearing first means purchases the store no longer returns vanish from
                        // the cache.
                        if (productType.equals(BillingClient.ProductType.INAPP)) {
                            inAppPurchasesMap.clear();
                        } else if (productType.equals(BillingClient.ProductType.SUBS)) {
                            subscriptionPurchasesMap.clear();
                        }
                        for (Purchase purchase : purchases) {
                            String productId = purchase.getProducts().get(0);
                            // Only INAPP results go to the in-app map; every other product type is
                            // stored in the subscription map.
                            if (productType.equals(BillingClient.ProductType.INAPP)) {
                                inAppPurchasesMap.put(productId, purchase);
                                continue;
                            }
                            subscriptionPurchasesMap.put(productId, purchase);
                        }
                        if (listener != null) {
                            listener.onSuccess(purchases);
                        }
                    }
                });
            }
        };
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(productType).build();
        billingClient.queryPurchasesAsync(params, responseListener);
    }

    public void removePendingPurchaseStatusListener() {
        pendingPurchasesStatusListener = null;
    }

    /**
     * The listener is called from sendUpdatedPurchases, inside runnables on the runner; passing
     * null has the same effect as removePendingPurchaseStatusListener.
     */
    public void setPendingPurchaseStatusListener(@Nullable PendingPurchasesStatusListener pendingPurchasesStatusListener) {
        this.pendingPurchasesStatusListener = pendingPurchasesStatusListener;
    }

    /**
     * Calls the client directly without isServiceReady, and the callback is not passed to the
     * runner. The result succeeds only when the response is OK and a config came back, and then
     * carries its country code; otherwise BILLING_OPERATION_FAILED is returned with the raw
     * response code in the message.
     */
    public void requestBillingLocation(final BillingLocationCallback callback) {
        billingClient.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build(),
                (billingResult, billingConfig) -> callback.onFinished(
                        billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null
                                ? BillingStringResult.successStringResult(billingConfig.getCountryCode())
                                : BillingStringResult.errorStringResult("Billing response code: " + billingResult.getResponseCode(),
                                BillingErrorCode.BILLING_OPERATION_FAILED)));
    }

    /**
     * Asks the library about the link in the caller-opens mode and, on OK, returns the same link
     * string for the caller to open. Other responses are turned by
     * externalBillingProgramErrorMapper into an error code and message. The callback runs on the
     * library's callback thread, not through the runner.
     */
    public void checkIfExternalContentLinkCanBeOpenedManually(@NonNull final String link,
                                                              @NonNull final LaunchExternalLinkCallback
                                                               launchExternalLinkCallback) {
        Runnable launchExternalLinkRunnable = () -> checkIfExternalContentLinkCanBeOpenedManually(link,
                launchExternalLinkCallback);
        if (!isServiceReady(launchExternalLinkRunnable,
                () -> launchExternalLinkCallback.onFinished(BillingStringResult.errorStringResult(
                        "Billing is not supported", BillingErrorCode.BILLING_UNAVAILABLE)))) {
            return;
        }

        // launch mode 2: the caller opens the link itself
        LaunchExternalLinkParams launchExternalLinkParams = LaunchExternalLinkParams
                .newBuilder()
                .setBillingProgram(1)
                .setLinkUri(Uri.parse(link))
                .setLinkType(1)
                .setLaunchMode(2)
                .build();

        billingClient.launchExternalLink(activity,
                launchExternalLinkParams,
                billingResult -> {
                    LOG.debug("ExternalContentLinks. Launch externalContentLink (manual) result: " + billingResult);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        launchExternalLinkCallback.onFinished(BillingStringResult.successStringResult(link));
                        return;
                    }
                    // The mapper's pair holds the error code first and the message second, as the
                    // casts below read it.
                    Pair pair = externalBillingProgramErrorMapper.map(billingResult);
                    launchExternalLinkCallback.onFinished(BillingStringResult.errorStringResult(
                            (String) pair.second, (BillingErrorCode) pair.first));
                });
    }

    /**
     * Same flow as the manual check, but in launch mode 1, so on OK the link has been opened by
     * the library and the link string is returned as the result.
     */
    public void launchExternalContentLinkAutomatically(@NonNull final String link,
                                                       @NonNull final LaunchExternalLinkCallback
                                                        launchExternalLinkCallback) {
        Runnable externalLinkRunnable = () -> launchExternalContentLinkAutomatically(link,
                launchExternalLinkCallback);
        if (!isServiceReady(externalLinkRunnable,
                () -> launchExternalLinkCallback.onFinished(BillingStringResult.errorStringResult(
                        "Billing is not supported", BillingErrorCode.BILLING_UNAVAILABLE)))) {
            return;
        }

        // launch mode 1: the billing library opens the link
        LaunchExternalLinkParams launchExternalLinkParams = LaunchExternalLinkParams
                .newBuilder()
                .setBillingProgram(1)
                .setLinkUri(Uri.parse(link))
                .setLinkType(1)
                .setLaunchMode(1)
                .build();

        billingClient.launchExternalLink(activity, launchExternalLinkParams,
                billingResult -> {
                    LOG.debug("ExternalContentLinks. Launch externalContentLink (auto) result: " + billingResult);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        launchExternalLinkCallback.onFinished(BillingStringResult.successStringResult(link));
                        return;
                    }
                    Pair pair = externalBillingProgramErrorMapper.map(billingResult);
                    launchExternalLinkCallback.onFinished(BillingStringResult.errorStringResult(
                            (String) pair.second, (BillingErrorCode) pair.first));
                });
    }

    /**
     * Any OK response counts as eligible; the availability details are not read. Failures are
     * mapped through externalBillingProgramErrorMapper, like the link methods.
     */
    public void checkIfUserIsEligibleForExternalContentLinks(@NonNull final EligibilityForExternalBillingProgramCallback
                                                              callback) {
        Runnable checkEligibilityRunnable = () -> checkIfUserIsEligibleForExternalContentLinks(callback);
        if (!isServiceReady(checkEligibilityRunnable,
                () -> callback.onFinished(com.ellelin.mobile.api.billing.common.BillingResult.errorResult(
                        "Billing is not supported", BillingErrorCode.BILLING_UNAVAILABLE)))) {
            return;
        }

        billingClient.isBillingProgramAvailableAsync(
                1,
                (billingResult, availabilityDetails) -> {
                    LOG.debug("ExternalContentLinks. Checking for user eligibility: " + billingResult);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        callback.onFinished(com.ellelin.mobile.api.billing.common.BillingResult.successResult());
                        return;
                    }
                    Pair pair = externalBillingProgramErrorMapper.map(billingResult);
                    callback.onFinished(com.ellelin.mobile.api.billing.common.BillingResult.errorResult(
                            (String) pair.second, (BillingErrorCode) pair.first));
                });
    }

    /**
     * Returns the external transaction token for billing program 1. An OK response without
     * reporting details is reported separately as UNKNOWN, because the mapper is only used for
     * failed responses.
     */
    public void createExternalTransactionTokenForExternalContentLinks(@NonNull final ExternalTransactionTokenCallback
                                                                       callback) {
        Runnable createTokenRunnable = () -> createExternalTransactionTokenForExternalContentLinks(callback);
        if (!isServiceReady(createTokenRunnable,
                () -> callback.onFinished(BillingStringResult.errorStringResult(
                        "Billing is not supported", BillingErrorCode.BILLING_UNAVAILABLE)))) {
            return;
        }

        BillingProgramReportingDetailsParams params = BillingProgramReportingDetailsParams
                .newBuilder()
                .setBillingProgram(1)
                .build();

        billingClient.createBillingProgramReportingDetailsAsync(params,
                (billingResult, reportingDetails) -> {
                    LOG.debug("ExternalContentLinks. External transaction token result: " + billingResult);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && reportingDetails != null) {
                        callback.onFinished(BillingStringResult.successStringResult(
                                reportingDetails.getExternalTransactionToken()));
                        return;
                    }
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        callback.onFinished(BillingStringResult.errorStringResult(
                                "Abnormal case: response code is OK but programDetails is null",
                                BillingErrorCode.UNKNOWN));
                        return;
                    }
                    Pair pair = externalBillingProgramErrorMapper.map(billingResult);
                    callback.onFinished(BillingStringResult.errorStringResult(
                            (String) pair.second, (BillingErrorCode) pair.first));
                });
    }

    /**
     * Remembers the product id that onPurchasesUpdated matches against, the caller's payload,
     * which is only echoed back in error results, and the listener to answer.
     */
    public static class InnerPaymentListener {
        private final String productId;
        private final String payload;
        private final PaymentListener listener;

        public InnerPaymentListener(String productId, String payload, PaymentListener listener) {
            this.productId = productId;
            this.payload = payload;
            this.listener = listener;
        }
    }

    /**
     * One instance per startConnection call. isServiceReady supplies only the failure runnable and
     * initialize only the initialization listener; both fields are cleared after the first setup
     * result, so a repeated callback on the same instance reaches neither.
     */
    public class BillingClientListener implements BillingClientStateListener {
        @Nullable
        private Runnable onServiceUnsupported;
        @Nullable
        private InnerInitializationListener initializationListener;

        public BillingClientListener(@Nullable Runnable onServiceUnsupported,
                                     InnerInitializationListener initializationListener) {
            this.onServiceUnsupported = onServiceUnsupported;
            this.initializationListener = initializationListener;
        }

        /**
         * Nothing happens on disconnect; the next call through isServiceReady finds the client not
         * ready and opens a new connection.
         */
        @Override
        public void onBillingServiceDisconnected() {
        }

        /**
         * Handles the setup result on the runner. On OK it informs the initialization listener and
         * posts every queued task, each of which reruns its public method and now passes
         * isServiceReady. On failure it reports the mapped error and runs this listener's failure
         * runnable. The queue is cleared in both cases.
         */
        @Override
        public void onBillingSetupFinished(@NonNull final BillingResult billingResult) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The purchase caches are refreshed even when setup failed; those queries have
                    // no listener, so their failures are silent.
                    queryPurchasesHistory();
                    int responseCode = billingResult.getResponseCode();
                    LOG.debug("onBillingSetupFinished: {} {}", responseCode, billingResult.getDebugMessage());
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        if (initializationListener != null) {
                            initializationListener.onFinished(
                                    com.ellelin.mobile.api.billing.common.BillingResult.successResult());
                        }
                        for (Runnable task : tasks) {
                            runOnGLThread(task);
                        }
                    } else {
                        if (initializationListener != null) {
                            String errorDescription = CollectionUtils.formatStatus(billingResult.getResponseCode(),
                                    "Initialization error: Status code: ", ", message: ",
                                    billingResult.getDebugMessage());
                            initializationListener.onFinished(
                                    com.ellelin.mobile.api.billing.common.BillingResult.errorResult(errorDescription,
                                            getCode(billingResult)));
                        }
                        runOnGLThread(onServiceUnsupported);
                    }
                    // Clearing after posting means tasks from a failed setup are dropped; only the
                    // task whose failure runnable this listener holds gets an answer, and tasks
                    // queued by other attempts are answered by their own listeners.
                    tasks.clear();
                    onServiceUnsupported = null;
                    initializationListener = null;
                }
            });
        }
    }
}
