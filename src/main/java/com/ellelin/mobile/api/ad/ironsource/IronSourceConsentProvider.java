/*
 * Tracks whether the IAB TCF additional-consent string in the default SharedPreferences includes
 * the IronSource identifier, and tells registered listeners when that answer changes. A preference
 * listener is registered in the activity's onCreate and removed in its onDestroy. It reacts only
 * to the consent key, and it fires callbacks only when the computed state differs from the last
 * state it saw.
 */
package com.ellelin.mobile.api.ad.ironsource;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.BaseActivity;

import java.util.HashSet;
import java.util.Set;

public class IronSourceConsentProvider {

    public interface Listener {
        void onIronSourceConsentChanged(boolean consent);
    }

    private static final String KEY_ADDITIONAL_CONSENT = "IABTCF_AddtlConsent";
    /**
     * Matched with String.contains against the whole consent string rather than parsed out of it.
     */
    private static final String IRON_SOURCE_MOBILE_IDENTIFIER = "2878";

    @NonNull
    private final BaseActivity activity;
    @NonNull
    private final Set<Listener> listeners = new HashSet<>(1);
    @NonNull
    private final SharedPreferences.OnSharedPreferenceChangeListener sharedPrefsListener;

    public IronSourceConsentProvider(@NonNull BaseActivity baseActivity) {
        activity = baseActivity;
        sharedPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            // Seeded once when the provider is constructed, so a change made before onCreate
            // registers the listener is compared against this initial value.
            private boolean previousConsentState = isIronSourceConsentProvided();

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String key) {
                // Other keys are ignored, and so is a null key, which Android sends when the
                // preferences are cleared.
                if (key == null || !key.equals(KEY_ADDITIONAL_CONSENT)) return;
                final boolean newConsentState = isIronSourceConsentProvided();
                if (newConsentState != previousConsentState) {
                    for (Listener listener : listeners) {
                        listener.onIronSourceConsentChanged(newConsentState);
                    }
                    previousConsentState = newConsentState;
                }
            }
        };
        baseActivity.addListener(new ActivityLifecycleListener() {
            @Override
            public void onCreate() {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPrefsListener);
            }

            @Override
            public void onDestroy() {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPrefsListener);
            }
        });
    }

    public boolean isIronSourceConsentProvided() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing key reads as an empty string, which yields false.
        final String consent = prefs.getString(KEY_ADDITIONAL_CONSENT, "");
        return consent.contains(IRON_SOURCE_MOBILE_IDENTIFIER);
    }

    public void registerOnIronSourceConsentChanged(@NonNull Listener listener) {
        // Adds the listener on the UI thread, where SharedPreferences change callbacks are
        // delivered, so the set is changed and iterated on that one thread; HashSet drops
        // duplicate listeners.
        activity.runOnUiThread(() -> listeners.add(listener));
    }
}
