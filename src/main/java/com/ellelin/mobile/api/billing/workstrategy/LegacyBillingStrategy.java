/*
 * Implements BillingStrategy on top of SkuDetails objects. The query methods send a request to
 * client.j and, in the m_2 callback, turn each returned SkuDetails into two things: a public
 * ProductDetails built from its JSON, and an InnerProductDetails wrapper keyed by the string from
 * d(). The launch methods unwrap the SkuDetails from those wrappers and pass it to client.f along
 * with the Activity. A null or empty response yields empty results rather than an error, with
 * billingResult forwarded unchanged.
 */
package com.ellelin.mobile.api.billing.workstrategy;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b1.m_2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.g_2;
import com.ellelin.mobile.api.billing.InnerProductDetails;
import com.ellelin.mobile.api.billing.InnerProductDetailsListener;
import com.ellelin.mobile.api.billing.ProductDetails;
import com.ellelin.mobile.api.billing.ProductDetailsFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class LegacyBillingStrategy implements BillingStrategy {
    @Override
    public void launchBillingFlowForMakingPayment(
        @NonNull a_2 client,
        @NonNull InnerProductDetails details,
        @NonNull Activity activity) {
        SkuDetails skuDetails;
        // isSubscription() must agree with the concrete subtype. A SkuInApp reporting true, or a
        // SkuSubscription reporting false, fails the cast with ClassCastException.
        if (details.isSubscription()) {
            skuDetails = ((InnerProductDetails.SkuSubscription) details).getSkuDetails();
        } else {
            skuDetails = ((InnerProductDetails.SkuInApp) details).getSkuDetails();
        }

        client.f(
            activity,
            c_2.a()
                .c(skuDetails)
                .a()
        );
    }

    @Override
    public void launchBillingFlowForUpdatingSubscription(
        @NonNull a_2 client,
        @NonNull Activity activity,
        @NonNull Purchase oldPurchase,
        int prorationMode,
        @NonNull InnerProductDetails details
    ) {
        // Only SkuSubscription details are accepted here; the cast throws for in-app details.
        // oldPurchase.e() and prorationMode are passed through unchanged into the update params.
        SkuDetails skuDetails = ((InnerProductDetails.SkuSubscription) details).getSkuDetails();
        c_2.c_3 updateParams = c_2.c_3.a()
            .c(oldPurchase.e())
            .f(prorationMode)
            .a();

        client.f(
            activity,
            c_2.a()
                .c(skuDetails)
                .d(updateParams)
                .a());
    }

    @Override
    public void queryInApps(
        @NonNull a_2 client,
        @NonNull final List<String> ids,
        @NonNull final InnerProductDetailsListener listener) {
        client.j(g_2.c().b(ids).c("inapp").a(), new m_2() {
            @Override
            public void onSkuDetailsResponse(@NonNull d_2 billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                // A null or empty list still calls the listener, with empty collections and the
                // original billingResult.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    listener.onProductDetailsFetched(billingResult, Collections.<ProductDetails>emptyList(), Collections.<String, InnerProductDetails>emptyMap());
                } else {
                    Map<String, SkuDetails> table = new HashMap<>();
                    List<ProductDetails> products = new ArrayList<>();
                    Map<String, InnerProductDetails> innerProductDetailsTable = new HashMap<>();

                    // Make a table: id -> details
                    for (SkuDetails s : skuDetailsList) {
                        // If two entries share the same d() value, the later one overwrites the
                        // earlier.
                        table.put(s.d(), s);
                    }

                    // Put InApps to products respecting provided ids order
                    for (int i = 0; i < ids.size(); ++i) {
                        String sku = ids.get(i);

                        if (table.containsKey(sku)) {
                            SkuDetails details = table.get(sku);
                            if (details != null) {
                                // workaround in case currency code is missing:
                                // we need to deduce currency code from `price` field and add it to original json
                                String originalJson = missingCurrencyWorkaround(details);
                                // replace a null value with the string "null"
                                originalJson = replaceNullValueWithNullString(originalJson);
                                // create instance of ProductDetails from original json with currency_code fix
                                products.add(ProductDetailsFactory.createForProductDetails(originalJson));
                                InnerProductDetails innerProductDetails = new InnerProductDetails.SkuInApp(details);
                                innerProductDetailsTable.put(sku, innerProductDetails);
                            }
                        }
                    }

                    listener.onProductDetailsFetched(billingResult, products, innerProductDetailsTable);
                }
            }
        });
    }

    @Override
    public void querySubscriptions(
        @NonNull a_2 client,
        @NonNull List<String> ids,
        @NonNull final InnerProductDetailsListener listener) {
        client.j(g_2.c().b(ids).c("subs").a(), new m_2() {
            @Override
            public void onSkuDetailsResponse(@NonNull d_2 billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    listener.onProductDetailsFetched(billingResult, Collections.<ProductDetails>emptyList(), Collections.<String, InnerProductDetails>emptyMap());
                } else {
                    List<ProductDetails> products = new ArrayList<>();
                    Map<String, InnerProductDetails> innerProductDetailsTable = new HashMap<>();

                    // Unlike queryInApps, results keep the response order, are not filtered
                    // against ids, and skip the currency workaround, so the JSON from a() is used
                    // as is.
                    for (SkuDetails skuDetails : skuDetailsList) {
                        // create instance of ProductDetails from original json
                        products.add(ProductDetailsFactory.createForProductDetails(skuDetails.a()));

                        InnerProductDetails.SkuSubscription innerProductDetails = new InnerProductDetails.SkuSubscription(skuDetails);
                        innerProductDetailsTable.put(skuDetails.d(), innerProductDetails);
                    }

                    listener.onProductDetailsFetched(billingResult, products, innerProductDetailsTable);
                }
            }
        });
    }

    /**
     * Only acts when c() is empty and b() is not; otherwise, or if nothing matches, the JSON from
     * a() is returned as is. It takes the first available currency whose symbol, plain or for the
     * default locale, occurs in b(), and sets price_currency_code to that currency's code. When
     * several currencies match, the set's iteration order decides. A JSON error falls back to the
     * untouched a() text.
     */
    private String missingCurrencyWorkaround(SkuDetails skuDetails) {
        String originCurrencyCode = skuDetails.c();
        String price = skuDetails.b();
        if (originCurrencyCode.isEmpty() && !price.isEmpty()) {
            Set<Currency> currencies = Currency.getAvailableCurrencies();
            for (Currency currency : currencies) {
                if (price.contains(currency.getSymbol()) || price.contains(currency.getSymbol(Locale.getDefault()))) {
                    try {
                        JSONObject obj = new JSONObject(skuDetails.a());
                        obj.put("price_currency_code", currency.getCurrencyCode());
                        return obj.toString();
                    } catch (Exception ignore) {
                        return skuDetails.a();
                    }
                }
            }
        }
        return skuDetails.a();
    }

    /**
     * Only a null input becomes the text null; any other string passes through unchanged.
     */
    @NonNull
    private String replaceNullValueWithNullString(@Nullable String value) {
        return value == null ? "null" : value;
    }
}
