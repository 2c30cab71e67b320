package com.ellelin.mobile.android;

import android.content.Intent;

/**
 * Follows BaseActivity's lifecycle. Every method does nothing by default, so a listener overrides
 * only what it needs. The boolean callbacks return true when the listener handled the result.
 */
public interface ActivityLifecycleListener {
    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    default boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
