/*
 * Forwards Firebase analytics calls unchanged to the protocol passed in by a subclass, and holds
 * no state of its own.
 */
package com.ellelin.mobile.api.firebase;

import com.ellelin.mobile.api.Api;

import java.util.Map;

public abstract class FirebaseAnalyticsApi implements Api {

    private final FirebaseAnalyticsProtocol implementation;

    /**
     * The constructor is protected and the class is abstract, so only a subclass such as the dummy
     * chooses the protocol.
     */
    protected FirebaseAnalyticsApi(FirebaseAnalyticsProtocol implementation) {
        this.implementation = implementation;
    }

    public void getAppInstanceId(AppInstanceIdListener listener) {
        // The id arrives through the listener rather than as a return value, so implementations
        // may answer later. The dummy answers at once.
        implementation.getAppInstanceId(listener);
    }

    public <T extends Api> boolean haveSupport(Class<T> api) {
        // Only FirebaseAnalyticsApi.class matches by identity. A subclass's class returns false
        // unless the subclass overrides this non-final method.
        return api == FirebaseAnalyticsApi.class;
    }

    public void initSDK() {
        implementation.initSDK();
    }

    public void logEvent(String tag, Map<String, String> params) {
        implementation.logEvent(tag, params);
    }

    public void logPredictionEvent(String title, String value) {
        implementation.logPredictionEvent(title, value);
    }

    public void resetAnalyticsData() {
        implementation.resetAnalyticsData();
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        implementation.setAnalyticsCollectionEnabled(enabled);
    }

    public void setConsent(boolean adStorageEnabled, boolean analyticsStorageEnabled) {
        implementation.setConsent(adStorageEnabled, analyticsStorageEnabled);
    }

    public void setConversionMeasurementEmail(String email) {
        implementation.setConversionMeasurementEmail(email);
    }

    public void setUserId(String id) {
        implementation.setUserId(id);
    }

}
