/*
 * Callback given one impression's revenue data, or told the revenue came back empty.
 */
package com.ellelin.mobile.api.advertising;

public interface AdRevenueListener {
    void onAdRevenueReceived(ImpressionLevelData data);

    void onAdRevenueEmpty();
}
