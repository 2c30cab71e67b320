package com.moloco.sdk.internal.error.crash.delivery;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

/**
 * Source of pending crash reports. Tests can inject their own implementation via
 * DeliveryModule.setReporterFactory.
 */
public interface PendingReportSource {
    @Nullable
    Object collectPending(@NotNull Continuation continuation);

    void recordOutcome(long timeMillis, @NotNull String eventId);

    /**
     * Overload that also carries the HTTP status code returned for the event; the shorter form
     * omits it.
     */
    void recordOutcome(long timeMillis, @NotNull String eventId, long httpCode);
}
