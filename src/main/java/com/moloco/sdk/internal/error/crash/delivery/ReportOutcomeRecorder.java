/*
 * Wraps a CrashOutcomeRecorder as a Function2 that takes a delivery outcome and an event id, so
 * the send use case can report each result through a plain function. invoke forwards to
 * recordOutcome, which calls recordReportOutcome on the receiver, and then returns Unit.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import com.moloco.sdk.internal.error.crash.CrashOutcomeRecorder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

import unnamed.FunctionReferenceBase;

public final class ReportOutcomeRecorder extends FunctionReferenceBase implements Function2<DeliveryOutcome, String, Unit> {
    /**
     * Takes Object, but recordOutcome casts the receiver to CrashOutcomeRecorder, so any other
     * type fails when the function is called.
     */
    public ReportOutcomeRecorder(Object obj) {
        super(2, obj, CrashOutcomeRecorder.class, "recordReportOutcome", "recordReportOutcome(Lcom/moloco/sdk/internal/error/crash/delivery/DeliveryOutcome;Ljava/lang/String;)V", 0);
    }

    public final void recordOutcome(@NotNull DeliveryOutcome deliveryOutcome, @NotNull String eventId) {
        ((CrashOutcomeRecorder) this.receiver).recordReportOutcome(deliveryOutcome, eventId);
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(DeliveryOutcome deliveryOutcome, String str) {
        recordOutcome(deliveryOutcome, str);
        return Unit.INSTANCE;
    }
}
