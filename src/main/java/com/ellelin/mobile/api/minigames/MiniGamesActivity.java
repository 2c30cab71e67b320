package com.ellelin.mobile.api.minigames;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.android.Utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Activity that shows a minigame in the shared WebView and returns its
 * outcome (win, lose or error, plus any warnings) as the activity result.
 *
 * The instance of NativeInterface ( {@link #nativeInterface} ) receives
 * the messages the minigame posts to the native side of the application.
 */
public final class MiniGamesActivity extends AppCompatActivity {

    /**
     * The request code of this activity.
     */
    public static final int REQUEST_CODE = 0xBEEF;

    /**
     * The callback result win code.
     */
    public static final int RESULT_WIN_CODE = 0;
    /**
     * The callback result lose code.
     */
    public static final int RESULT_LOSE_CODE = 1;
    /**
     * The callback result error code.
     */
    public static final int RESULT_ERROR_CODE = 2;

    /**
     * The extra result key containing the callback result value.
     */
    public static final String EXTRA_CALLBACK_RESULT = "result";
    /**
     * The extra result key containing the callback error message.
     */
    public static final String EXTRA_ERROR_KEY = "err_key";
    /**
     * The extra result key containing the callback warning message.
     */
    public static final String EXTRA_WARNING_KEY = "warn_key";

    /**
     * Key for the minigame URL in both the start intent and the preload service intent.
     */
    public static final String EXTRA_URL = "url";

    /**
     * The error message for an Intent without a minigame URL.
     */
    public static final String ERROR_INTENT_WITHOUT_URL = "Unknown Intent. Minigame Url is missing.";

    /**
     * Receives the messages posted by the minigame:
     * - win to notify that the user won the game,
     * - lose to notify that the user lost the game,
     * - close to quit the minigame, which counts as a loss,
     * - warning to add a warning to the result.
     *
     * Any other message type is reported as an error.
     */
    public static final class NativeInterface {

        // The native interface name
        static final String NAME = "nativeInterface";

        // Signals that the user has won
        static final String CALLBACK_WIN = "win";
        // Signals that the user has lost
        static final String CALLBACK_LOSE = "lose";
        // Closes the minigame, counted as a loss
        static final String CALLBACK_CLOSE = "close";
        // Sends a warning to the callback
        static final String CALLBACK_WARNING = "warning";

        /**
         * Points at the latest activity that started a minigame, since the interface object is
         * shared.
         */
        public MiniGamesActivity activityRef;

        /**
         * JavaScript calls this on a WebView background thread, not the main thread. Messages
         * arriving while activityRef is null are dropped.
         */
        @JavascriptInterface
        public void postMessage(String key, String data) {
            if (CALLBACK_WIN.equals(key)) {
                if(activityRef != null) {
                    activityRef.onWin();
                }
            }  else if (CALLBACK_LOSE.equals(key) || CALLBACK_CLOSE.equals(key)) {
                if(activityRef != null) {
                    activityRef.onLose();
                }
            } else {
                // A null key becomes "unknown" so the replacement data text still names a type.
                if (key == null) {
                    key = "unknown";
                }
                if (data == null) {
                    data = "Received null data from JavaScript. type: " + key;
                }
                if (CALLBACK_WARNING.equals(key)) {
                    if(activityRef != null) {
                        activityRef.addWarning(data);
                    }
                } else {
                    if(activityRef != null) {
                        activityRef.onError(data);
                    }
                }
            }
        }
    }

    /**
     * The WebViewClient used to deal with the
     *  MiniGame Url.
     */
    public static final class MinigameWebViewClient extends WebViewClient {

        private final MiniGamesActivity mContext;

        private MinigameWebViewClient(MiniGamesActivity context) {
            mContext = context;
        }

        /**
         * The page stays hidden behind the progress bar until loading finishes.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            mContext.switchProgressBar(false);
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mContext.switchProgressBar(true);
            view.setVisibility(View.INVISIBLE);
        }

        /**
         * This fires for subresources as well as the main page, so any failed request ends the
         * minigame with an error.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            mContext.onError(mContext.getString(com.fenvavel.klondike.R.string.mini_games_error_request_error));
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            mContext.onError(mContext.getString(com.fenvavel.klondike.R.string.mini_games_error_http_error));
        }

        /**
         * The default implementation cancels the request; the minigame then ends with an error.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            mContext.onError(mContext.getString(com.fenvavel.klondike.R.string.mini_games_error_ssl_error));
        }

        /**
         * Returning true reports the renderer loss as handled, so the app process is not killed
         * with it.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            String errorMessage = mContext.getString(com.fenvavel.klondike.R.string.mini_games_error_rendering_process_crash);
            // didCrash exists only from API 26; false means the system killed the renderer,
            // reported as out of memory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !detail.didCrash()) {
                errorMessage = mContext.getString(com.fenvavel.klondike.R.string.mini_games_error_rendering_process_oom);
            }
            mContext.onError(errorMessage);
            return true;
        }

    }

    /**
     * This is the WebView we'll render our MiniGame onto.
     */
    private WebView mWebView;

    /**
     * The warnings sent from the minigame, passed back with the result.
     */
    private final Set<String> mWarnings = new HashSet<>();

    /**
     * The WebView Loading Bar indicating that we're loading content.
     */
    private ProgressBar mProgress;

    /**
     * The MiniGames root frameLayout.
     */
    private FrameLayout rootLayout;

    public static NativeInterface nativeInterface;

    /**
     * The shared WebView must have no parent here; onDestroy detaches it so the next activity can
     * add it.
     */
    private void startMinigame() {
        mWebView = AndroidMiniGamesApi.getSharedMiniGamesWebView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(mWebView, params);
        if(nativeInterface == null) {
            nativeInterface = new NativeInterface();
        }
        // Retargets the shared interface so messages from the page reach this activity.
        nativeInterface.activityRef = this;
        final MinigameWebViewClient webViewClient = new MinigameWebViewClient(this);
        mWebView.setWebViewClient(webViewClient);
    }

    public synchronized void addWarning(String warning) {
        mWarnings.add(warning);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 28, WebView used in more than one process needs a per-process data directory
        // suffix. It must be set before WebView is first initialized in the process, otherwise
        // IllegalStateException is thrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final String packageName = getPackageName();
            final String processName = Application.getProcessName();
            if (!packageName.equals(processName)) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (IllegalStateException e) {
                    Log log = AndroidLog.forClass(MiniGamesActivity.class);
                    log.warning("WebView has already been initialized in process {}\nError message: {}", processName, e.getMessage());
                }
            }
        }

        // Views must exist before startMinigame, which adds the WebView to rootLayout.
        setContentView(R.layout.layout);
        Utils.setImmersiveStickyWithHiddenStatusBars(this);
        rootLayout = findViewById(R.id.root_layout);
        mProgress = findViewById(R.id.progress_bar);
        startMinigame();

        // Back records a loss, then the callback disables itself so re-dispatching reaches the
        // default handling that finishes the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isFinishing()) {
                    return;
                }
                setEnabled(false);
                setMinigame(RESULT_LOSE_CODE, new Intent());
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Detaching runs before super.onDestroy so the shared WebView is free for the next
        // activity.
        rootLayout.removeView(mWebView);
        super.onDestroy();
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(NativeInterface.NAME);
        }
        mWebView = null;
        if (nativeInterface != null && nativeInterface.activityRef == this) {
            nativeInterface.activityRef = null;
        }
    }

    /**
     * Method called when we get an error message from MiniGame.
     * @param error the error message.
     */
    public  void onError(String error) {
        // The isFinishing guards let only the first outcome set the result; later win, lose or
        // error signals are ignored.
        if (isFinishing()) {
            return;
        }
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_ERROR_KEY, error);
        setMinigame(RESULT_ERROR_CODE, intent);
        finish();
    }

    /**
     * Method called when the Minigame signals that player has lost the game.
     */
    public  void onLose() {
        if(isFinishing()) {
            return;
        }
        setMinigame(RESULT_LOSE_CODE, new Intent());
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            // Loading stops only when finishing, because the shared WebView survives this
            // activity.
            if (isFinishing()) {
                mWebView.stopLoading();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * Method called when the Minigame signals that player has won the game.
     */
    public void onWin() {
        if(isFinishing()) {
            return;
        }
        setMinigame(RESULT_WIN_CODE, new Intent());
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Utils.setImmersiveStickyWithHiddenStatusBars(this);
        }
    }

    /**
     * Sets the result intent and attaches any warnings that have been sent
     * from JavaScript.
     *  @param resultCode the resultCode to use.
     * @param data the data to transmit.
     */
    public synchronized void setMinigame(int resultCode, Intent data) {
        // Warnings are joined with commas in set order, so {"a","b"} may arrive as "b,a";
        // duplicates were already merged. The set is cleared after use.
        data.putExtra(EXTRA_CALLBACK_RESULT, resultCode);

        if (!mWarnings.isEmpty()) {
            String warnings;
            try {
                warnings = TextUtils.join(",", mWarnings);
            } catch (Exception e) {
                warnings = String.format(getString(com.fenvavel.klondike.R.string.mini_games_warning_join_exception_format), e.getMessage(), mWarnings.size());
            }
            data.putExtra(EXTRA_WARNING_KEY, warnings);
            mWarnings.clear();
        }

        // getParent is non-null only for an embedded child activity, whose result must go to the
        // parent.
        Activity parentActivity = getParent();

        if (parentActivity == null) {
            setResult(Activity.RESULT_OK, data);
        } else {
            parentActivity.setResult(Activity.RESULT_OK, data);
        }
    }

    /**
     * Switches the Progress Bar to display it, or not.
     * @param isVisible the current state of the progress bar.
     */
    public void switchProgressBar(boolean isVisible) {
        // Once hidden, the bar is released, so later page starts never show it again.
        if (mProgress != null) {
            if (isVisible) {
                mProgress.setVisibility(View.VISIBLE);
            } else {
                mProgress.setVisibility(View.GONE);
                mProgress = null;
            }
        }
    }
}
