package com.ellelin.mobile.api.billing;

/**
 * A product as native code receives it. Prices come both as micros and as an amount in the
 * currency's minor units (cents for USD). A subscription gives its billing period as a length and
 * a unit (day, week, month, year). Details built from a purchase carry its JSON as data and its
 * signature as extra.
 */
public final class ProductDetails {
    private final long priceAmount;
    private final long priceMicros;
    private final String productId;
    private final String title;
    private final String productDescription;
    private final String type;
    private final String price;
    private final String priceCurrencyCode;
    private final String localeIdentifier;
    private final int subscriptionLength;
    private final String subscriptionPeriodUnit;
    private final String data;
    private final String extra;
    private final boolean valid;

    ProductDetails(long priceAmount, long priceMicros, String productId, String title,
                   String productDescription, String type, String price, String priceCurrencyCode,
                   String localeIdentifier, int subscriptionLength, String subscriptionPeriodUnit,
                   String data, String extra, boolean valid) {
        this.priceAmount = priceAmount;
        this.priceMicros = priceMicros;
        this.productId = productId;
        this.title = title;
        this.productDescription = productDescription;
        this.type = type;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.localeIdentifier = localeIdentifier;
        this.subscriptionLength = subscriptionLength;
        this.subscriptionPeriodUnit = subscriptionPeriodUnit;
        this.data = data;
        this.extra = extra;
        this.valid = valid;
    }

    public long getPriceAmount() {
        return priceAmount;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getLocaleIdentifier() {
        return localeIdentifier;
    }

    public int getSubscriptionLength() {
        return subscriptionLength;
    }

    public String getSubscriptionPeriodUnit() {
        return subscriptionPeriodUnit;
    }

    public String getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    public boolean getValid() {
        return valid;
    }
}
