/*
 * openPurchasePage stores the listener and starts AltPaymentActivity with the URL. The result
 * comes back through the launcher registered in the constructor to handleActivityResult, which
 * clears the stored listener before calling it, so each launch reports at most once.
 */
package com.ellelin.mobile.api.altpayment;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.ellelin.mobile.android.BaseActivity;

/**
 * Shows the payment page in AltPaymentActivity. The page ending with RESULT_OK is a purchase;
 * any other end, the user closing it included, is an error.
 */
public class AndroidAltPaymentApi implements AltPaymentProtocol {
    public static final String EXTRA_URL = "url";

    private final @NonNull BaseActivity baseActivity;
    private final @NonNull ActivityResultLauncher<Intent> launcher;
    /**
     * Holds one pending listener; a second openPurchasePage before a result replaces the first,
     * which then never hears back.
     */
    private IAltPaymentListener listener;

    public AndroidAltPaymentApi(@NonNull BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        // Registered at construction, so this object must be created before baseActivity is
        // started.
        this.launcher = baseActivity.getActivityResultRegistry().register(
                "klone-altpayment-plugin",
                baseActivity,
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleActivityResult(this, result)
        );
    }

    @Override
    public void openPurchasePage(String url, IAltPaymentListener listener) {
        this.listener = listener;
        Intent intent = new Intent(baseActivity, AltPaymentActivity.class);
        intent.putExtra(EXTRA_URL, url);
        launcher.launch(intent);
    }

    public static void handleActivityResult(AndroidAltPaymentApi api, ActivityResult result) {
        IAltPaymentListener listener = api.listener;
        // Cleared first so a late or repeated result finds nothing to call.
        api.listener = null;
        if (listener == null) {
            return;
        }
        if (result.getResultCode() == Activity.RESULT_OK) {
            listener.onPurchased();
        } else {
            listener.onError();
        }
    }
}
