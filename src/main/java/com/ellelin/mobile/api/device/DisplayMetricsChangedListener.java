/*
 * Receives new display metrics; the native wrapper serializes them, null included.
 */
package com.ellelin.mobile.api.device;

public interface DisplayMetricsChangedListener {
    void onDisplayMetricsChanged(DisplayMetricsData displayMetrics);
}
