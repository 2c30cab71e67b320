/*
 * Implements SubscriptionsListener with empty callbacks, so responses and failures are both
 * ignored.
 */
package com.ellelin.mobile.api.billing;

import java.util.Map;

public class DefaultSubscriptionListener implements SubscriptionsListener {

    @Override
    public void onSuccess(Map<String, String> response) {

    }

    @Override
    public void onFailure(String subscription, int errorCode) {

    }
}
