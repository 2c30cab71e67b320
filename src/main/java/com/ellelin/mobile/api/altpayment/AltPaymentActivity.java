/*
 * Control runs from onCreate into openPage, either at once or from onServiceConnected, and then
 * from the launcher's result into handleResult, which sets the result and finishes. The pageOpened
 * flag keeps a later connect from opening a second tab, and onDestroy releases the binding only if
 * one was made.
 */
package com.ellelin.mobile.api.altpayment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

/**
 * A transparent screen with a progress bar that opens the payment page (EXTRA_URL) in a Custom
 * Tab, once the browser's Custom Tabs service is bound, or at once when there is none to bind. It
 * ends with the result code the page's tab returns.
 */
public final class AltPaymentActivity extends AppCompatActivity implements ServiceConnectionCallback {
    /**
     * Package whose Custom Tabs service onCreate tries to bind.
     */
    private static final String CUSTOM_TABS_PACKAGE = "com.android.chrome";

    /**
     * Non-null only while a binding is held, so onDestroy unbinds at most once.
     */
    @Nullable private ServiceConnection connection;
    private ActivityResultLauncher<Intent> launcher;
    /**
     * Set by the first openPage call; any later call returns at once.
     */
    private boolean pageOpened;

    /**
     * setResult takes an int, so a null resultCode would throw on unboxing.
     */
    public static void handleResult(AltPaymentActivity activity, Integer resultCode) {
        activity.setResult(resultCode);
        activity.finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        findViewById(R.id.progress_bar).bringToFront();
        // Registered in onCreate, before the activity is started, as the result registry requires;
        // the tab's result code becomes this activity's result.
        launcher = getActivityResultRegistry().register(
                "klone-altpayment-page",
                this,
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleResult(this, result.getResultCode()));
        connection = new ServiceConnection(this);
        // A refused bind leaves nothing to wait for, so the page opens now and onDestroy owes no
        // unbind.
        if (!CustomTabsClient.bindCustomTabsService(this, CUSTOM_TABS_PACKAGE, connection)) {
            connection = null;
            openPage();
        }
    }

    @Override
    public void onServiceConnected(CustomTabsClient client) {
        // Only the signal matters; the client is not used.
        openPage();
    }

    /**
     * Left empty: a disconnect neither reopens nor closes the page.
     */
    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onDestroy() {
        if (connection != null) {
            connection.resetConnectionCallback();
            unbindService(connection);
            connection = null;
        }
        super.onDestroy();
    }

    private void openPage() {
        if (pageOpened) {
            return;
        }
        pageOpened = true;
        String url = getIntent().getStringExtra(AndroidAltPaymentApi.EXTRA_URL);
        // A missing URL ends the screen as cancelled without opening anything.
        if (url == null) {
            handleResult(this, Activity.RESULT_CANCELED);
            return;
        }
        // A default Custom Tabs intent, launched through launcher so its result comes back to
        // handleResult.
        Intent page = new CustomTabsIntent.Builder().build().intent;
        page.setData(Uri.parse(url));
        launcher.launch(page);
    }
}
