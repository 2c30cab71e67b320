/*
 * Part of the Play Billing stand-in (not a class of the Google Play Billing Library): the store's product
 * catalogue, which a run or a test fills. BillingClient.queryProductDetailsAsync answers from it. A subscription
 * gets one offer with one monthly pricing phase; descriptions are empty. Prices are formatted for the device locale.
 */
package com.android.billingclient.api;

import android.content.Context;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProductCatalogue {
    private static final String SUBSCRIPTION_PERIOD = "P1M";
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private ProductCatalogue() {
    }

    /** productType is BillingClient.ProductType.INAPP or SUBS; the price is in micros of currencyCode. */
    public static void add(String productId, String productType, String title, long priceMicros, String currencyCode) {
        ENTRIES.put(productId, new Entry(productType, title, priceMicros, currencyCode));
    }

    public static void clear() {
        ENTRIES.clear();
    }

    static ProductDetails find(String productId, String productType, Context context) {
        Entry entry = ENTRIES.get(productId);
        if (entry == null || !entry.productType.equals(productType)) {
            return null;
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        Currency currency = Currency.getInstance(entry.currencyCode);
        format.setCurrency(currency);
        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        String price = format.format(entry.priceMicros / 1_000_000.0);
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(price, entry.priceMicros,
                    entry.currencyCode, SUBSCRIPTION_PERIOD);
            ProductDetails.SubscriptionOfferDetails offer = new ProductDetails.SubscriptionOfferDetails(
                    "offer-" + productId, new ProductDetails.PricingPhases(Collections.singletonList(phase)));
            return new ProductDetails(productId, productType, entry.title, "", null, Collections.singletonList(offer));
        }
        return new ProductDetails(productId, productType, entry.title, "",
                new ProductDetails.OneTimePurchaseOfferDetails(price, entry.priceMicros, entry.currencyCode), null);
    }

    private static final class Entry {
        final String productType;
        final String title;
        final long priceMicros;
        final String currencyCode;

        Entry(String productType, String title, long priceMicros, String currencyCode) {
            this.productType = productType;
            this.title = title;
            this.priceMicros = priceMicros;
            this.currencyCode = currencyCode;
        }
    }
}
