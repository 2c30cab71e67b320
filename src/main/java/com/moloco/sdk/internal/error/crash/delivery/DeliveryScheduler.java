/*
 * Contract for queuing crash-report scans as suspending calls. Each call is tagged with a source
 * string, and enqueueTimedScan also takes a delay in milliseconds. The constants give the source
 * values, and Companion repeats them.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface DeliveryScheduler {
    @Nullable
    Object enqueueScan(@NotNull String source, @NotNull Continuation continuation);

    @Nullable
    Object enqueueTimedScan(long delayMillis, @NotNull String source, @NotNull Continuation continuation);

    @NotNull
    public static final Companion companion = Companion.INSTANCE;

    @NotNull
    public static final String APP_START_SCAN_TYPE = "app_start_scan";

    @NotNull
    public static final String WORKMANAGER_TYPE = "workmanager";


    /**
     * Holds the same two string values as the interface constants; if one copy changes and the
     * other does not, the two stop matching.
     */
    public final class Companion {

        @NotNull
        public static final String WORKMANAGER_TYPE = "workmanager";
        @NotNull
        public static final String APP_START_SCAN_TYPE = "app_start_scan";
        public static final Companion INSTANCE = new Companion();
    }
}
