/*
 * Both factories fill the same ProductDetails constructor with the price in minor units from
 * toMinorUnits, the raw micros, Play's id, title, description, type, formatted price and currency,
 * and the device's default locale tag. Only the subscription factory sets a period, parsed from
 * the phase by BILLING_PERIOD and periodUnit. Both pass the same trailing nulls and true.
 */
package com.ellelin.mobile.api.billing;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the products native code receives from Play's product details: an in-app product from its
 * one-time offer, a subscription from the pricing phase the strategy chose.
 */
public final class GoogleProductDetailsFactory {
    /** A Play billing period such as P1M or P3D (ISO 8601, one unit). */
    private static final Pattern BILLING_PERIOD = Pattern.compile("P(\\d+)([DWMY])");

    /**
     * Private, so only the static factories are used.
     */
    private GoogleProductDetailsFactory() {
    }

    public static ProductDetails createProductDetailsForInApp(
            @NonNull com.android.billingclient.api.ProductDetails details,
            @NonNull com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails offer) {
        // In-app products get period length 0 and a null unit.
        return new ProductDetails(toMinorUnits(offer.getPriceAmountMicros(), offer.getPriceCurrencyCode()),
                offer.getPriceAmountMicros(), details.getProductId(), details.getTitle(), details.getDescription(),
                details.getProductType(), offer.getFormattedPrice(), offer.getPriceCurrencyCode(),
                Locale.getDefault().toLanguageTag(), 0, null, null, null, true);
    }

    public static ProductDetails createProductDetailsForSubscription(
            @NonNull com.android.billingclient.api.ProductDetails details,
            @NonNull com.android.billingclient.api.ProductDetails.PricingPhase phase) {
        // These stay 0 and null when the period does not match, for example a compound one such as
        // P1Y2M.
        int length = 0;
        String unit = null;
        Matcher period = BILLING_PERIOD.matcher(phase.getBillingPeriod());
        if (period.matches()) {
            // P3M gives length 3 and unit month; a count beyond int range throws
            // NumberFormatException.
            length = Integer.parseInt(period.group(1));
            unit = periodUnit(period.group(2).charAt(0));
        }
        return new ProductDetails(toMinorUnits(phase.getPriceAmountMicros(), phase.getPriceCurrencyCode()),
                phase.getPriceAmountMicros(), details.getProductId(), details.getTitle(), details.getDescription(),
                details.getProductType(), phase.getFormattedPrice(), phase.getPriceCurrencyCode(),
                Locale.getDefault().toLanguageTag(), length, unit, null, null, true);
    }

    private static String periodUnit(char unit) {
        switch (unit) {
            case 'D':
                return "day";
            case 'W':
                return "week";
            case 'M':
                return "month";
            // Only Y reaches here, since the pattern admits just D, W, M or Y.
            default:
                return "year";
        }
    }

    /** 1990000 micros of USD are 199 cents; of JPY (no minor unit), 2 yen after rounding. */
    private static long toMinorUnits(long micros, String currencyCode) {
        // Throws for an unknown or null code; the max with 0 covers the -1 that Java gives
        // currencies with no minor unit.
        int digits = Math.max(0, Currency.getInstance(currencyCode).getDefaultFractionDigits());
        // The point moves left by 6 - digits: 1234567 micros of USD shift by 4 to 123.4567, which
        // HALF_UP rounds to 123, while a three-digit currency shifts by 3.
        return BigDecimal.valueOf(micros).movePointLeft(6 - digits)
                .setScale(0, RoundingMode.HALF_UP).longValueExact();
    }
}
