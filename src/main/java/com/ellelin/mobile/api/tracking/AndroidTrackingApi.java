package com.ellelin.mobile.api.tracking;

import com.ellelin.mobile.android.BaseActivity;

/**
 * Tracking services for the engine. BaseActivity.doOnPreCreate calls initialize with the activity
 * they work for.
 */
public final class AndroidTrackingApi {
    private static BaseActivity activity;

    private AndroidTrackingApi() {
    }

    public static void initialize(BaseActivity activity) {
        AndroidTrackingApi.activity = activity;
    }
}
