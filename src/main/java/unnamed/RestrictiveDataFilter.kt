/*
 * Keeps a set of allowed parameter keys and strips every other key from parameter Bundles, marking
 * each filtered bundle with pm = "1". loadRestrictiveKeys fills restrictiveKeys from a fetched
 * settings result and falls back to lazily loaded default keys. filterBundle acts only once keys
 * are loaded and enabled is true. Each method first checks ErrorLogger.disabledObjects, and
 * reports throwables to ErrorLogger instead of propagating them.
 */
package unnamed

import android.os.Bundle

import com.facebook.internal.b0
import com.facebook.t

import java.util.HashSet

object RestrictiveDataFilter {
    /**
     * filterBundle does nothing while this is false.
     */
    var enabled: Boolean = false
    /**
     * Holds the keys to keep, not the keys to drop. It stays null until loadRestrictiveKeys sets
     * it, and while it is null filterBundle leaves bundles untouched.
     */
    var restrictiveKeys: HashSet<String>? = null
    // Keys used when the fetched app settings provide none
    private val defaultKeys = lazy(RestrictiveKeysSource.defaultKeysLoader)

    fun loadRestrictiveKeys() {
        if (ErrorLogger.disabledObjects.contains(this)) return
        try {
            val applicationId = t.c()
            // A null result returns early and leaves any previously loaded keys in place.
            val queryResult = b0.k(applicationId, false) ?: return
            val rawRestrictiveKeys = queryResult.m
            val loadedKeys = if (!ErrorLogger.disabledObjects.contains(this) && rawRestrictiveKeys != null) {
                try {
                    // An empty array counts as no keys, so the default set is used instead of an
                    // empty allowlist, which would strip every parameter.
                    if (rawRestrictiveKeys.length() != 0) {
                        val restrictiveKeys = HashSet<String>()
                        val length = rawRestrictiveKeys.length()
                        var i = 0
                        while (i < length) {
                            restrictiveKeys.add(rawRestrictiveKeys.getString(i))
                            i++
                        }
                        restrictiveKeys
                    } else {
                        null
                    }
                } catch (e: Throwable) {
                    ErrorLogger.handleThrowable(this, e)
                    null
                }
            } else {
                null
            }
            // Fallback order is the settings array first, then the lazy default set. The result is
            // null if loading the default throws or the object is disabled.
            restrictiveKeys = loadedKeys ?: if (ErrorLogger.disabledObjects.contains(this)) null else
                try { defaultKeys.value as HashSet<String>? } catch (e: Throwable) { ErrorLogger.handleThrowable(this, e); null }
        } catch (e: Throwable) {
            ErrorLogger.handleThrowable(this, e)
        }
    }

    // "pm" = "1" marks a bundle that has already been filtered
    fun isAlreadyFiltered(parameters: Bundle?): Boolean {
        if (ErrorLogger.disabledObjects.contains(this)) {
            return false
        }
        if (parameters == null) {
            return false
        }

        return try {
            // The comparison uses equals, so only the String "1" matches; an Int 1 stored under pm
            // returns false.
            parameters.containsKey("pm") && parameters["pm"] == "1"
        } catch (e: Throwable) {
            ErrorLogger.handleThrowable(this, e)
            false
        }
    }

    @JvmStatic
    fun filterBundle(parameters: Bundle?) {
        if (ErrorLogger.disabledObjects.contains(RestrictiveDataFilter::class.java)) return
        try {
            val keys = restrictiveKeys
            if (enabled && parameters != null) {
                if (!parameters.isEmpty && keys != null) {
                    // The keys are copied into a list first, so removing entries does not alter
                    // the collection being iterated.
                    val parameterKeys = parameters.keySet().toMutableList()
                    for (key in parameterKeys) {
                        // Example: with keys {a, c}, a bundle {a, b} becomes {a}, and then pm =
                        // "1" is added. pm itself is removed first unless it is in keys.
                        if (!keys.contains(key)) {
                            parameters.remove(key)
                        }
                    }
                    parameters.putString("pm", "1")
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.handleThrowable(RestrictiveDataFilter::class.java, e)
        }
    }
}
