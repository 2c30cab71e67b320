/*
 * Hosts a playable ad in a JavaScript-enabled WebView and reports how it ended back to the
 * activity that started it. The URL comes in through an intent extra. Page loading events from the
 * WebViewClient and messages posted by the page through the JavaScript bridge both lead into
 * onWin, onLose, onError or addWarning. Warnings collect in a set until an outcome is written,
 * together with any joined warnings, into the result intent before finishing. Once the activity is
 * finishing, further outcome calls are ignored, so the first outcome reported wins.
 */
package com.ellelin.mobile.api.playable;

import android.app.Activity;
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
import android.widget.ProgressBar;

import com.ellelin.mobile.plugin.playable.ads.R;

import java.util.HashSet;
import java.util.Set;

public final class PlayableAdsActivity extends Activity {
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_CALLBACK_RESULT = "result";
	public static final String EXTRA_ERROR_KEY = "err_key";
	public static final String EXTRA_WARNING_KEY = "warn_key";

	/**
	 * PlayableAdsApi starts this activity with this request code and handles only results that
	 * carry it.
	 */
	public static final int REQUEST_CODE = 0xBEEF;

	/**
	 * Outcome codes travel in the EXTRA_CALLBACK_RESULT extra, while setPlayableResult always
	 * passes RESULT_OK as the activity result code.
	 */
	public static final int RESULT_WIN_CODE = 0;
	public static final int RESULT_LOSE_CODE = 1;
	public static final int RESULT_ERROR_CODE = 2;

	private static final String ERROR_INTENT_WITHOUT_URL = "Unknown Intent. PlayableUrl is missing.";
	private static final String ERROR_REQUEST_ERROR = "WebView catch error during loading of web resources.";
	private static final String ERROR_HTTP_ERROR = "WebView catch HTTP error during loading of web resources.";
	private static final String ERROR_RENDERING_PROCESS_CRASH = "The WebView rendering process crashed!";
	private static final String ERROR_RENDERING_PROCESS_OOM = "System killed the WebView rendering process to reclaim memory.";
	private static final String ERROR_SSL_ERROR = "WebView catch SSL error during loading of web resources.";
	private static final String WARNING_JOIN_EXCEPTION_FORMAT = "Caught an exception %s while joining %d warnings.";

	private WebView mWebView;
	private ProgressBar mProgress;
	private final Set<String> mWarnings = new HashSet<>();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout);

		mProgress = (ProgressBar) findViewById(R.id.progress_bar);

		final Intent intent = getIntent();
		// Without a URL no WebView is set up and mWebView stays null, so the lifecycle methods
		// below skip it.
		if (intent.hasExtra(EXTRA_URL)) {
			startPlayable(intent.getStringExtra(EXTRA_URL));
		} else {
			onError(ERROR_INTENT_WITHOUT_URL);
		}
	}

	private void startPlayable(final String url) {
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new NativeInterface(this), NativeInterface.NAME);
		mWebView.setWebViewClient(new PlayableWebViewClient(this));
		mWebView.loadUrl(url);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebView != null) {
			// Only when the activity is leaving for good is loading halted before the WebView is
			// paused; a plain pause just pauses it.
			if (isFinishing()) {
				mWebView.stopLoading();
				mWebView.loadUrl("");
			}
			mWebView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.removeJavascriptInterface(NativeInterface.NAME);
			mWebView.destroy();
		}
		mWebView = null;
	}

	@Override
	public void onBackPressed() {
		if (isFinishing()) {
			return;
		}
		setPlayableResult(RESULT_LOSE_CODE, new Intent());
		super.onBackPressed();
	}

	void onWin() {
		if (isFinishing()) {
			return;
		}
		setPlayableResult(RESULT_WIN_CODE, new Intent());
		finish();
	}

	void onLose() {
		if (isFinishing()) {
			return;
		}
		setPlayableResult(RESULT_LOSE_CODE, new Intent());
		finish();
	}

	void onError(final String errorMessage) {
		if (isFinishing()) {
			return;
		}
		final Intent data = new Intent();
		data.putExtra(EXTRA_ERROR_KEY, errorMessage);
		setPlayableResult(RESULT_ERROR_CODE, data);
		finish();
	}

	/**
	 * Stamps the outcome code into data and attaches pending warnings, clearing them so a later
	 * result does not repeat them. The result is then set on the parent activity when this one is
	 * embedded in one, otherwise on this activity.
	 */
	void setPlayableResult(final int resultCode, final Intent data) {
		data.putExtra(EXTRA_CALLBACK_RESULT, resultCode);

		if (!mWarnings.isEmpty()) {
			String warning;
			try {
				// Joined with commas, e.g. warnings a and b give "a,b" or "b,a", since set order
				// is not fixed; a failure to join still yields a message naming the count.
				warning = TextUtils.join(",", mWarnings);
			} catch (Exception e) {
				warning = String.format(WARNING_JOIN_EXCEPTION_FORMAT, e.getMessage(), mWarnings.size());
			}
			data.putExtra(EXTRA_WARNING_KEY, warning);
			mWarnings.clear();
		}

		final Activity parent = getParent();
		if (parent == null) {
			setResult(RESULT_OK, data);
		} else {
			parent.setResult(RESULT_OK, data);
		}
	}

	void addWarning(final String warning) {
		mWarnings.add(warning);
	}

	/**
	 * Hiding also drops the reference, so after the first page finishes the bar stays gone even if
	 * another page load starts.
	 */
	void switchProgressBar(final boolean show) {
		if (mProgress != null) {
			if (show) {
				mProgress.setVisibility(View.VISIBLE);
			} else {
				mProgress.setVisibility(View.GONE);
				mProgress = null;
			}
		}
	}

	private static final class NativeInterface {
		static final String NAME = "nativeInterface";

		static final String CALLBACK_WIN = "win";
		static final String CALLBACK_CLOSE = "close";
		static final String CALLBACK_LOSE = "lose";
		static final String CALLBACK_WARNING = "warning";

		private final PlayableAdsActivity activityRef;

		private NativeInterface(final PlayableAdsActivity context) {
			activityRef = context;
		}

		@SuppressWarnings("unused") // Called from JavaScript.
		@JavascriptInterface
		public void postMessage(final String type, final String message) {
			if (CALLBACK_WIN.equals(type)) {
				activityRef.onWin();
			} else if (CALLBACK_CLOSE.equals(type) || CALLBACK_LOSE.equals(type)) {
				activityRef.onLose();
			} else {
				// Any type other than win, close or lose lands here. For example,
				// postMessage(null, null) becomes onError with text ending in "type: unknown",
				// while type warning with message m only records m.
				final String jsType = type != null ? type : "unknown";
				final String msg = message != null ? message : "Received null data from JavaScript. type: " + jsType;
				if (CALLBACK_WARNING.equals(jsType)) {
					activityRef.addWarning(msg);
				} else {
					activityRef.onError(msg);
				}
			}
		}
	}

	/**
	 * Maps page loading progress to the progress bar and view visibility, and turns every reported
	 * loading failure into an error outcome.
	 */
	private static final class PlayableWebViewClient extends WebViewClient {
		private final PlayableAdsActivity mContext;

		private PlayableWebViewClient(final PlayableAdsActivity context) {
			mContext = context;
		}

		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mContext.switchProgressBar(true);
			// The WebView stays invisible behind the progress bar while a page loads and is shown
			// again in onPageFinished.
			view.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			mContext.switchProgressBar(false);
			view.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
			super.onReceivedSslError(view, handler, error);
			// Any SSL, HTTP or request error ends the playable with an error; since onError
			// ignores later calls, only the first error's message is reported.
			mContext.onError(ERROR_SSL_ERROR);
		}

		@Override
		public void onReceivedHttpError(final WebView view, final WebResourceRequest request,
		                                final WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			mContext.onError(ERROR_HTTP_ERROR);
		}

		@Override
		public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
			super.onReceivedError(view, request, error);
			mContext.onError(ERROR_REQUEST_ERROR);
		}

		@Override
		public boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail) {
			final String errorMessage;
			// didCrash exists only from API 26, so older versions report every renderer loss as a
			// crash; newer ones treat a non-crash as a memory reclaim.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !detail.didCrash()) {
				errorMessage = ERROR_RENDERING_PROCESS_OOM;
			} else {
				errorMessage = ERROR_RENDERING_PROCESS_CRASH;
			}
			mContext.onError(errorMessage);
			// Returning true tells the WebView the app handled the loss, so the app process is not
			// terminated along with the renderer.
			return true;
		}

	}
}
