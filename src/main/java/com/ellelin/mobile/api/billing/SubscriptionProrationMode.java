package com.ellelin.mobile.api.billing;

/**
 * How a subscription change is charged, sent by native code as an ordinal. Each mode carries the
 * Play Billing proration constant it stands for.
 */
public enum SubscriptionProrationMode {
    IMMEDIATE_WITH_TIME_PRORATION(1),
    IMMEDIATE_AND_CHARGE_PRORATED_PRICE(2),
    IMMEDIATE_WITHOUT_PRORATION(3),
    DEFERRED(4),
    IMMEDIATE_AND_CHARGE_FULL_PRICE(5);

    final int playProrationMode;

    SubscriptionProrationMode(int playProrationMode) {
        this.playProrationMode = playProrationMode;
    }
}
