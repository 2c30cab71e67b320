/*
 * Shows the offer URL from the launching intent in a full-screen WebView with a close button and
 * reports the outcome as an activity result. Page script calls postMessage: a close message just
 * finishes, a redeem message finishes with the redeem signal. SSL errors and a lost render process
 * finish with the error signal and a message. Closing by button, back or close message sets no
 * result, so the launcher gets the default RESULT_CANCELED. Back first steps through the WebView
 * history.
 */
package com.ellelin.mobile.api.gcommerce;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Utils;

import java.util.Locale;

public final class GCommerceActivity extends AppCompatActivity {

    /**
     * Exposed to page script under NAME; only the annotated postMessage is callable from
     * JavaScript.
     */
    public static final class NativeInterface {
        static final String NAME = "nativeInterface";
        static final String CALLBACK_TOFFEE_REDEEM = "toffee_redeem";
        static final String CALLBACK_TOFFEE_CLOSE = "toffee_close";
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void postMessage(String callbackName, String message) {
            // The message argument is unused, and unknown callback names are ignored.
            if (CALLBACK_TOFFEE_CLOSE.equals(callbackName)) {
                if (activityRef != null)
                    activityRef.onClose();
            } else if (CALLBACK_TOFFEE_REDEEM.equals(callbackName)) {
                if (activityRef != null)
                    activityRef.onPurchased();
            }
        }
        /**
         * Set once in configure when the interface is created.
         */
        public GCommerceActivity activityRef;
    }

    public static final class GCommerceWebViewClient extends WebViewClient {
        private GCommerceWebViewClient(GCommerceActivity context) {
            this.context = context;
        }

        @Override
        public void onReceivedSslError(@NonNull WebView view, @NonNull SslErrorHandler handler, SslError error) {
            // The default handler cancels the load; the activity then finishes with the primary
            // error code, formatted in US locale.
            super.onReceivedSslError(view, handler, error);
            context.onError(String.format(Locale.US, "SSL error. Code: %d", error.getPrimaryError()));
        }

        @Override
        public boolean onRenderProcessGone(@NonNull WebView view, @NonNull RenderProcessGoneDetail detail) {
            context.onError("Render process gone");
            // Returning true tells WebView the loss is handled, so the app process is not ended
            // with it.
            return true;
        }

        private final GCommerceActivity context;
    }

    /**
     * Needs rootLayout set, so it runs in onCreate after the layout is inflated.
     */
    private void configure() {
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        rootLayout.addView(webView, layoutParams);
        // Only one interface object is created per activity, even if configure runs again.
        if (nativeInterface == null) {
            nativeInterface = new NativeInterface();
            nativeInterface.activityRef = this;
        }
        webView.addJavascriptInterface(nativeInterface, NativeInterface.NAME);
        webView.setWebViewClient(new GCommerceWebViewClient(this));
        // Without a URL the WebView stays blank and the user can only close it.
        String url = getIntent().getStringExtra(AndroidGCommerceApi.Extras.EXTRA_URL);
        if (url != null)
            webView.loadUrl(url);
    }

    private void closeFromButton(View view) {
        finish();
    }

    public void onClose() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On P and later, WebView data cannot be shared between processes, so a non-main process
        // needs its own suffix; setting it after a WebView already started in this process throws,
        // which is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Use a separate WebView data directory when running outside the main process
            String currentProcessName = Application.getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(currentProcessName)) {
                try {
                    WebView.setDataDirectorySuffix(currentProcessName);
                } catch (IllegalStateException e) {
                    AndroidLog.forClass(GCommerceActivity.class).warning(
                            "WebView has already been initialized in process {}\nError message: {}",
                            currentProcessName,
                            e.getMessage()
                    );
                }
            }
        }

        setContentView(R.layout.layout_gcom);
        Utils.setImmersiveStickyWithHiddenStatusBars(this);
        rootLayout = findViewById(R.id.root_layout);
        ImageButton closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(this::closeFromButton);
        configure();
        // The WebView is added after the layout's views, so the button is raised to stay visible
        // above it.
        closeButton.bringToFront();
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                final WebView webView = getWebView(GCommerceActivity.this);
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
                // Disabling this callback before re-dispatching lets the default back handling
                // finish the activity instead of looping back here.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        rootLayout.removeView(webView);
        super.onDestroy();
        if (webView != null) {
            // The interface is removed before destroy so the page can no longer reach this
            // activity.
            webView.removeJavascriptInterface(NativeInterface.NAME);
            webView.destroy();
        }
        webView = null;
    }

    static WebView getWebView(GCommerceActivity __this) {
        return __this.webView;
    }

    public void onError(String text) {
        // Only the first outcome is reported; once finishing, later errors or redeems are dropped.
        if (isFinishing())
            return;
        Intent intent = new Intent();
        intent.putExtra(AndroidGCommerceApi.Extras.EXTRA_SIGNAL, AndroidGCommerceApi.Extras.SIGNAL_ERROR);
        intent.putExtra(AndroidGCommerceApi.Extras.SIGNAL_ERROR_MESSAGE, text);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webView != null) {
            webView.onPause();
            // Loading is stopped only when leaving for good; a merely paused page is left loading.
            if (isFinishing())
                webView.stopLoading();
        }
    }

    public void onPurchased() {
        if (isFinishing())
            return;
        Intent intent = new Intent();
        intent.putExtra(AndroidGCommerceApi.Extras.EXTRA_SIGNAL, AndroidGCommerceApi.Extras.SIGNAL_TOFFEE_REDEEM);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null)
            webView.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is reapplied on regaining focus, since the system bars may have been
        // shown meanwhile.
        if (hasFocus)
            Utils.setImmersiveStickyWithHiddenStatusBars(this);
    }

    private FrameLayout rootLayout;
    @Nullable private WebView webView;
    @Nullable private NativeInterface nativeInterface;
}
