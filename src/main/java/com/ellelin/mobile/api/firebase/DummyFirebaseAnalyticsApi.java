/*
 * Supplies a FirebaseAnalyticsApi backed by a protocol that ignores every call, so analytics code
 * runs unchanged without a working Firebase integration.
 */
package com.ellelin.mobile.api.firebase;

import java.util.Map;

public class DummyFirebaseAnalyticsApi extends FirebaseAnalyticsApi {

    public DummyFirebaseAnalyticsApi() {
        // Uses a fresh stateless protocol for each instance.
        super(new DummyFirebaseAnalyticsProtocol());
    }

    private static final class DummyFirebaseAnalyticsProtocol implements FirebaseAnalyticsProtocol {

        @Override
        public void logEvent(String tag, Map<String, String> params) {
        }

        @Override
        public void logPredictionEvent(String title, String value) {
        }

        @Override
        public void initSDK() {
        }

        @Override
        public void setAnalyticsCollectionEnabled(boolean enabled) {
        }

        @Override
        public void getAppInstanceId(AppInstanceIdListener listener) {
            // Still answers the listener, synchronously and with a null id, so callers waiting for
            // an id are notified but must handle null.
            listener.onAppInstanceIdReceived(null);
        }

        @Override
        public void setUserId(String id) {
        }

        @Override
        public void setConsent(boolean adStorageEnabled, boolean analyticsStorageEnabled) {
        }

        @Override
        public void resetAnalyticsData() {
        }

        @Override
        public void setConversionMeasurementEmail(String email) {
        }

    }


}
