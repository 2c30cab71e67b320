/*
 * Callback pair reporting subscriptions as a map of string pairs, or a failure.
 */
package com.ellelin.mobile.api.billing;

import java.util.Map;

public interface SubscriptionsListener {

    void onSuccess(Map<String, String> response);

    void onFailure(String description, int statusCode);
}
