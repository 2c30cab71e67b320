package com.ellelin.mobile.api.taptic;

import com.ellelin.mobile.android.BaseActivity;

/**
 * Haptic feedback for the engine. initialize keeps the activity whose window gives the feedback.
 */
public final class AndroidTapticApi {
    private static BaseActivity activity;

    private AndroidTapticApi() {
    }

    public static void initialize(BaseActivity activity) {
        AndroidTapticApi.activity = activity;
    }
}
