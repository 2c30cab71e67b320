/*
 * Stores one boolean delivery-enabled flag under wm_delivery_enabled in the private
 * "moloco_crash_reporting" preferences file. Both paths swallow failures. Reads return null when
 * the flag is unset or unreadable, which keeps that case apart from a stored false.
 */
package com.moloco.sdk.internal.error.crash.delivery;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Result;
import kotlin.ResultKt;

/**
 * Persists the delivery-enabled flag in shared preferences.
 */
@StabilityInferred(parameters = 0)
public final class DeliveryPreferences {

    public final SharedPreferences getPreferences(Context context) {
        // Renaming the file would lose previously stored flags.
        return context.getSharedPreferences("moloco_crash_reporting", Context.MODE_PRIVATE);
    }

    /** Failures while writing are ignored. */
    public final void setDeliveryEnabled(@NotNull Context context, boolean enabled) {
        try {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the caller does not block on file I/O.
            getPreferences(context).edit().putBoolean("wm_delivery_enabled", enabled).apply();
        } catch (Throwable th) {
        }
    }

    /** null means the flag was never set or could not be read. */
    @Nullable
    public final Boolean getDeliveryEnabled(@NotNull Context context) {
        Object result;
        try {
            SharedPreferences preferences = getPreferences(context);
            // The contains check is needed because getBoolean with a default of false cannot tell
            // an unset flag from a stored false.
            if (preferences.contains("wm_delivery_enabled")) {
                result = Boolean.valueOf(preferences.getBoolean("wm_delivery_enabled", false));
            } else {
                result = null;
            }
        } catch (Throwable th) {
            // A read failure becomes a Result.Failure, and the return below maps it to null, the
            // same as a missing flag.
            result = ResultKt.createFailure(th);
        }
        return (Boolean) (!(result instanceof Result.Failure) ? result : null);
    }

    /** @see #setDeliveryEnabled */
    @NotNull
    public static final String wmDeliveryEnabledKey = "wm_delivery_enabled";

    @NotNull
    public static final DeliveryPreferences instance = new DeliveryPreferences();
    public static final int STABILITY_BITS = 0;
}
