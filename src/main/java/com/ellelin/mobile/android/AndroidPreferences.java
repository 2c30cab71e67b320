/*
 * Stores key/value settings: keys listed in TRANSIENT_KEYS live only in this instance's in-memory
 * map and are lost with it, while every other key goes to the SharedPreferences file named after
 * the package. That file handle is static, opened by the first instance and reused by all later
 * ones.
 */
package com.ellelin.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelin.mobile.platform.Preferences;
import com.ellelin.mobile.utils.ProfilingUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidPreferences implements Preferences, ProfilingUtils.ProfilingConstants {
    private static SharedPreferences PREFERENCES;
    private static final List<String> TRANSIENT_KEYS = Arrays.asList("PROF_FPS", "PROF_DRAW",
            "PROF_MOTION", "PROF_UPD", "PROF_GC");

    private final Map<String, Object> ramPrefs = new HashMap<>();

    public AndroidPreferences(Context ctx) {
        if (PREFERENCES == null) {
            PREFERENCES = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T getRamPref(String key, T defaultValue) {
        if (ramPrefs.containsKey(key)) {
            return (T) ramPrefs.get(key);
        }
        return defaultValue;
    }

    private static boolean isTransient(String key) {
        return TRANSIENT_KEYS.contains(key);
    }

    private void putRamPref(String key, Object value) {
        ramPrefs.put(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        if (isTransient(key)) {
            return getRamPref(key, defValue);
        }
        return PREFERENCES.getBoolean(key, defValue);
    }

    @Deprecated
    public SharedPreferences getPreferences() {
        return PREFERENCES;
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (isTransient(key)) {
            return getRamPref(key, defaultValue);
        }
        return PREFERENCES.getString(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean val) {
        if (isTransient(key)) {
            putRamPref(key, val);
        } else {
            // commit writes synchronously, so the value is on disk when this returns.
            PREFERENCES.edit().putBoolean(key, val).commit();
        }
    }

    @Override
    public void putString(String key, String val) {
        // A null value deletes the key instead of storing null.
        if (val == null) {
            remove(key);
            return;
        }

        if (isTransient(key)) {
            putRamPref(key, val);
        } else {
            PREFERENCES.edit().putString(key, val).commit();
        }
    }

    @Override
    public void remove(String key) {
        if (isTransient(key)) {
            ramPrefs.remove(key);
        } else {
            // Unlike the puts, removal is written with apply, asynchronously.
            PREFERENCES.edit().remove(key).apply();
        }
    }
}
