/*
 * Converts CrashReport to and from JSON text through one static Json instance, built by
 * JsonFactory when the class loads. serialize and deserialize both use CrashReport's serializer.
 * warmUp has an empty body, so calling it only triggers class initialization, and that builds the
 * instance ahead of first use.
 */
package com.moloco.sdk.internal.error.crash.model;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import unnamed.JsonBuilder;
import unnamed.JsonDecoderContext;
import unnamed.JsonFactory;
import unnamed.LambdaGroup;

/**
 * JSON codec for CrashReport.
 */
@StabilityInferred(parameters = 0)
public final class CrashReportCodec {

    /**
     * Built once during class initialization and shared by every serialize and deserialize call.
     */
    @NotNull
    public static final JsonDecoderContext json = JsonFactory.create(
            new LambdaGroup(16)
    );

    @NotNull
    public final String serialize(@NotNull CrashReport report) {
        return json.encode(CrashReport.Companion.serializer(), report);
    }

    @NotNull
    public final CrashReport deserialize(@NotNull String text) {
        // With ignoreUnknownKeys, extra fields in the text are skipped; malformed JSON or a
        // missing required field still throws.
        return (CrashReport) json.decode(text, CrashReport.Companion.serializer());
    }

    public static void warmUp() {
    }

    /** Options applied to the shared Json instance. */
    public static final Unit configureJson(@NotNull JsonBuilder builder) {
        builder.ignoreUnknownKeys = true;
        // With explicitNulls false, null properties are left out when encoding, and missing
        // nullable fields decode as null.
        builder.explicitNulls = false;
        // Writes properties even when they equal their defaults, so the output is complete whether
        // or not values were changed.
        builder.encodeDefaults = true;
        return Unit.INSTANCE;
    }

    @NotNull
    public static final CrashReportCodec INSTANCE = new CrashReportCodec();
    public static final int STABILITY_BITS = 8;
}
