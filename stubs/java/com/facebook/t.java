/*
 * Stand-in for the Facebook Android SDK (com.facebook): called members only. The app calls the
 * SDK's settings class under its shrunk name: c() is the application id, e() the SDK's executor.
 */
package com.facebook;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class t {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "facebook-sdk");
        thread.setDaemon(true);
        return thread;
    });

    private t() {
    }

    public static String c() {
        return FacebookSdk.getApplicationId();
    }

    public static Executor e() {
        return EXECUTOR;
    }
}
