package com.ellelin.mobile.android;

/**
 * The earlier name of ActivityLifecycleListener.
 */
public interface CompactActivityLifecycleListener extends ActivityLifecycleListener {
}
