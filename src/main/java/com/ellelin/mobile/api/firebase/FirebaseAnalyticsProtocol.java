/*
 * Declares the analytics calls, all returning void, so the one query, getAppInstanceId, answers
 * through an AppInstanceIdListener rather than a return value.
 */
package com.ellelin.mobile.api.firebase;

import java.util.Map;

/**
 * The Firebase Analytics operations FirebaseAnalyticsApi forwards one for one.
 */
public interface FirebaseAnalyticsProtocol {

    void logEvent(String tag, Map<String, String> params);

    void logPredictionEvent(String title, String value);

    void initSDK();

    void setAnalyticsCollectionEnabled(boolean enabled);

    void getAppInstanceId(AppInstanceIdListener listener);

    void setUserId(String id);

    void setConsent(boolean adStorageEnabled, boolean analyticsStorageEnabled);

    void resetAnalyticsData();

    void setConversionMeasurementEmail(String email);
}
