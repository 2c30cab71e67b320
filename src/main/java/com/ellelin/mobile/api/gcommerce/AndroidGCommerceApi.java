/*
 * Opens an offer URL in GCommerceActivity through an ActivityResultLauncher registered on the host
 * BaseActivity, and turns the returned activity result into a call on the listener passed to
 * openOffer. Only one listener is held at a time: a later openOffer replaces it, and it is cleared
 * after one callback. A result that is not RESULT_OK, has no data, or carries an unknown signal
 * calls nothing.
 */
package com.ellelin.mobile.api.gcommerce;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.ellelin.mobile.android.BaseActivity;

public class AndroidGCommerceApi implements GCommerceProtocol {
    private final @NonNull BaseActivity baseActivity;
    private final @NonNull ActivityResultLauncher<Intent> launcher;
    /**
     * Set by openOffer and cleared after one callback, so a stale result cannot reach an earlier
     * caller twice.
     */
    private IGCommerceListener listener;

    public AndroidGCommerceApi(@NonNull BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        // Registering with the activity as lifecycle owner requires the activity to not yet be
        // started, so this constructor must run early in its lifecycle.
        this.launcher = baseActivity.getActivityResultRegistry().register(
                "klone-gcommerce-plugin",
                baseActivity,
                new ActivityResultContracts.StartActivityForResult(),
                this::onActivityResult
        );
    }

    @Override
    public void openOffer(String url, IGCommerceListener listener) {
        this.listener = listener;
        Intent intent = new Intent(baseActivity, GCommerceActivity.class);
        intent.putExtra(Extras.EXTRA_URL, url);
        launcher.launch(intent);
    }

    private void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String signal = data.getStringExtra(Extras.EXTRA_SIGNAL);
                if (Extras.SIGNAL_TOFFEE_REDEEM.equals(signal) && listener != null) {
                    listener.onPurchased();
                    listener = null;
                } else if (Extras.SIGNAL_ERROR.equals(signal) && listener != null) {
                    String message = data.getStringExtra(Extras.SIGNAL_ERROR_MESSAGE);
                    // A missing message still yields an error callback, with a fixed fallback
                    // text.
                    listener.onError(message != null ? message : "Unknown error");
                    listener = null;
                }
            }
        }
    }

    /**
     * Intent keys and signal values shared with GCommerceActivity, which writes the result these
     * are read from.
     */
    public static final class Extras {
        public static final String EXTRA_URL = "url";
        public static final String EXTRA_SIGNAL = "signal";
        public static final String SIGNAL_TOFFEE_REDEEM = "toffee_redeem";
        public static final String SIGNAL_ERROR = "error";
        public static final String SIGNAL_ERROR_MESSAGE = "error_message";
    }
}
