/*
 * Turns lists of product ids into Google Play Billing product-details queries, and starts purchase
 * or subscription-change flows from the details those queries return. querySubscriptions and
 * queryInApps each send one async query. In the callback, each returned product is converted
 * twice: a public ProductDetails goes into a list, and an InnerProductDetails goes into a map
 * keyed by product id. The launch methods take those InnerProductDetails back. For a subscription
 * they reuse the offer chosen at query time, so a query must come before the matching launch. The
 * class keeps no state between calls.
 */
package com.ellelin.mobile.api.billing.workstrategy;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ellelin.mobile.api.billing.GoogleProductDetailsFactory;
import com.ellelin.mobile.api.billing.InnerProductDetails;
import com.ellelin.mobile.api.billing.InnerProductDetailsListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A billing strategy class based on the product details API of the Google Play Billing Library.
 */
public final class ModernBillingStrategy implements BillingStrategy {

    /**
     * Takes nothing and sets nothing, because every method gets the BillingClient and the listener
     * it needs as parameters.
     */
    public ModernBillingStrategy() {

    }

    /**
     * Returns the last entry of the offer's pricing-phase list, or null when there is no offer or
     * the list is empty. For example, phases [A, B, C] give C. querySubscriptions treats null as a
     * reason to drop the product.
     */
    @Nullable
    private ProductDetails.PricingPhase getPricingPhase(@Nullable ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails) {
        if (subscriptionOfferDetails == null
                || subscriptionOfferDetails.getPricingPhases().getPricingPhaseList().isEmpty()) {
            return null;
        }
        List<ProductDetails.PricingPhase> pricingPhaseArray = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList();
        return pricingPhaseArray.get(pricingPhaseArray.size() - 1);
    }

    /**
     * Returns null when the product has no subscription offers, which is always the case for
     * in-app products. One offer is returned as is. Otherwise the loop keeps the offer with the
     * largest phase count. Because the comparison is strict, a tie goes to the earlier offer:
     * counts [1, 2, 2] select index 1.
     */
    @Nullable
    private ProductDetails.SubscriptionOfferDetails getSubscriptionOfferDetails(
            @NonNull ProductDetails productDetails) {
        if (productDetails.getSubscriptionOfferDetails() == null
                || productDetails.getSubscriptionOfferDetails().isEmpty()) {
            return null;
        }

        if (productDetails.getSubscriptionOfferDetails().size() == 1) {
            return productDetails.getSubscriptionOfferDetails().get(0);
        }

        ProductDetails.SubscriptionOfferDetails result =
                productDetails.getSubscriptionOfferDetails().get(0);

        // Seeds the running maximum from offer 0 so the loop can start at index 1.
        int maxPricingPhasesCount = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size();

        // Pick the offer with the most pricing phases
        for (int i = 1; i < productDetails.getSubscriptionOfferDetails().size(); i++) {
            ProductDetails.SubscriptionOfferDetails offerDetails = productDetails.getSubscriptionOfferDetails().get(i);
            int currentPricingPhasesCount = offerDetails.getPricingPhases().getPricingPhaseList().size();

            if (currentPricingPhasesCount > maxPricingPhasesCount) {
                maxPricingPhasesCount = currentPricingPhasesCount;
                result = offerDetails;
            }
        }

        return result;
    }

    /**
     * Builds a single-product purchase flow. isSubscription() must agree with the concrete
     * subclass, otherwise the cast below throws ClassCastException.
     */
    @Override
    public void launchBillingFlowForMakingPayment(@NonNull BillingClient billingClient,
                                                  @NonNull InnerProductDetails innerProductDetails,
                                                  @NonNull Activity activity) {
        BillingFlowParams.ProductDetailsParams productDetailsParams;

        if (innerProductDetails.isSubscription()) {
            InnerProductDetails.Subscription subscription =
                    (InnerProductDetails.Subscription) innerProductDetails;

            // A subscription purchase needs an offer token. It comes from the offer stored when
            // the product was queried, so the buyer sees the same offer whose price was reported.
            // In-app products need no token.
            String offerToken = subscription.getSubscriptionOfferDetails().
                    getOfferToken();

            productDetailsParams =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(subscription.getProductDetails())
                    .setOfferToken(offerToken)
                    .build();
        } else {
            InnerProductDetails.InApp inApp =
                    (InnerProductDetails.InApp) innerProductDetails;

            productDetailsParams =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(inApp.getProductDetails())
                            .build();
        }

        // Exactly one product is wrapped per flow.
        BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                .build();
        // The library delivers the purchase outcome to the client's purchases-updated listener,
        // not through this method.
        billingClient.launchBillingFlow(activity, billingParams);
    }

    /**
     * Replaces an existing subscription. The old purchase token tells the store which subscription
     * to swap out. replacementProrationMode is passed through unchanged as a library proration
     * constant. innerProductDetails must be a Subscription, or the cast throws.
     */
    @Override
    public void launchBillingFlowForUpdatingSubscription(@NonNull BillingClient billingClient,
                                                         @NonNull Activity activity,
                                                         @NonNull Purchase currentPurchase,
                                                         int replacementProrationMode,
                                                         @NonNull InnerProductDetails innerProductDetails) {
        InnerProductDetails.Subscription subscription =
                (InnerProductDetails.Subscription) innerProductDetails;

        BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams =
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(currentPurchase.getPurchaseToken())
                .setReplaceProrationMode(replacementProrationMode).build();

        String offerToken = subscription.getSubscriptionOfferDetails().getOfferToken();

        BillingFlowParams.ProductDetailsParams productDetailsParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                .setOfferToken(offerToken)
                .setProductDetails(subscription.getProductDetails()).build();

        BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                .setSubscriptionUpdateParams(subscriptionUpdateParams)
                .build();

        billingClient.launchBillingFlow(activity, billingParams);
    }

    /**
     * Asks for every id as an INAPP product in one async call. The listener runs from the
     * library's response callback, never synchronously from this method.
     */
    @Override
    public void queryInApps(@NonNull BillingClient billingClient, @NonNull final List<String> inAppsIds, @NonNull final InnerProductDetailsListener listener) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>(inAppsIds.size());
        for (String inAppsId : inAppsIds) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(inAppsId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }

        QueryProductDetailsParams requestParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(requestParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> productDetailsList) {
                // With no products, the listener still gets the BillingResult, so a caller can
                // tell a failed request from ids that simply do not exist.
                if (productDetailsList.isEmpty()) {
                    listener.onProductDetailsFetched(result, Collections.<com.ellelin.mobile.api.billing.ProductDetails>emptyList(),
                            Collections.<String, InnerProductDetails>emptyMap());
                } else {
                    // The response is indexed by product id so that the output follows the order
                    // of inAppsIds rather than the order of the response. For ids [a, b, c] and a
                    // response [c, a], the list comes out as [a, c]. A repeated id adds two list
                    // entries but only one map entry.
                    Map<String, ProductDetails> productDetailsMap = new HashMap<>();
                    Map<String, InnerProductDetails> innerProductDetailsMap = new HashMap<>();
                    List<com.ellelin.mobile.api.billing.ProductDetails> productDetailsList1 = new ArrayList<>();
                    for (ProductDetails productDetails : productDetailsList) {
                        productDetailsMap.put(productDetails.getProductId(), productDetails);
                    }
                    for (int i = 0; i < inAppsIds.size(); i++) {
                        String inAppId = inAppsIds.get(i);
                        if (productDetailsMap.containsKey(inAppId)) {
                            ProductDetails currentProductDetails = productDetailsMap.get(inAppId);
                            // Ids missing from the response, and products without a one-time
                            // purchase offer, are skipped silently.
                            if (currentProductDetails != null &&
                                    currentProductDetails.getOneTimePurchaseOfferDetails() != null) {

                                productDetailsList1.add(GoogleProductDetailsFactory.createProductDetailsForInApp(
                                        currentProductDetails,
                                        currentProductDetails.getOneTimePurchaseOfferDetails()));
                                innerProductDetailsMap.put(inAppId, new InnerProductDetails.InApp(
                                        currentProductDetails, currentProductDetails.getOneTimePurchaseOfferDetails()
                                ));
                            }
                        }
                    }
                    listener.onProductDetailsFetched(result, productDetailsList1, innerProductDetailsMap);
                }
            }
        });
    }

    /**
     * Same request shape as queryInApps but with SUBS type. Here the results are emitted in the
     * order of the response, not the order of subscriptionsIds.
     */
    @Override
    public void querySubscriptions(@NonNull BillingClient billingClient, @NonNull final List<String> subscriptionsIds, @NonNull final InnerProductDetailsListener listener) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>(subscriptionsIds.size());

        for (String subscriptionId: subscriptionsIds) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(subscriptionId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());
        }

        QueryProductDetailsParams requestParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        ProductDetailsResponseListener detailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult result, @NonNull List<ProductDetails> productDetailsList) {
                if (productDetailsList.isEmpty()) {
                    listener.onProductDetailsFetched(result, Collections.<com.ellelin.mobile.api.billing.ProductDetails>emptyList(),
                            Collections.<String, InnerProductDetails>emptyMap());
                } else {
                    List<com.ellelin.mobile.api.billing.ProductDetails> resultList = new ArrayList<>();
                    Map<String, InnerProductDetails> resultInnerDetailsList = new HashMap<>();

                    for (ProductDetails productDetails : productDetailsList) {
                        // Chooses one offer and its last pricing phase. A product with no offers,
                        // or with an offer that has no phases, gets a null phase and is left out
                        // of both results.
                        ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = getSubscriptionOfferDetails(productDetails);
                        ProductDetails.PricingPhase pricingPhase = getPricingPhase(subscriptionOfferDetails);
                        if (pricingPhase == null) {
                            continue;
                        }

                        // The public details are priced from the last phase only. The inner
                        // details keep the whole offer, so a later launch can use its offer token.
                        com.ellelin.mobile.api.billing.ProductDetails tempDetails = GoogleProductDetailsFactory.createProductDetailsForSubscription(
                                productDetails, pricingPhase
                        );

                        resultList.add(tempDetails);

                        InnerProductDetails.Subscription subscription = new InnerProductDetails.Subscription(productDetails, subscriptionOfferDetails);
                        // Keyed by product id. A product id that appears twice in the response
                        // keeps its last entry.
                        resultInnerDetailsList.put(productDetails.getProductId(), subscription);
                    }
                    listener.onProductDetailsFetched(result, resultList, resultInnerDetailsList);
                }
            }
        };

        // The query is sent only after the listener is fully built; everything else happens in the
        // callback.
        billingClient.queryProductDetailsAsync(requestParams, detailsResponseListener);
    }

}
