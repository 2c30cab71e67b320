/*
 * Keeps the listener state behind one Facebook integration and routes login, profile and deep-link
 * events to it. Deep links come from incoming intents or from a deferred app-link fetch; only URIs
 * whose host is exactly facebook.com go on, through RenderingThreadRunner, and while no deep-link
 * listener is set the latest link of each kind is held until setDeepLinkListener flushes it. At
 * most one login listener is held, and an outcome, a new login or logout notifies it once and then
 * replaces or clears it. Profile listeners are kept in a list and are all told of each change.
 */
package com.ellelin.mobile.api.facebook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.applinks.a;
import com.facebook.applinks.b;
import com.facebook.t;
import com.ellelin.mobile.android.NewIntentListener;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DeferredAppLinkFetcher;
import unnamed.Logger2;

class FacebookListenersHandler implements NewIntentListener {
    
	private static final String DEEP_LINK_HOST = "facebook.com";
	
	/**
	 * Deferred app link held while no deep-link listener is set; a later one overwrites it.
	 */
	@Nullable private b appLink;
    @Nullable private DeepLinkListener deepLinkListener;
    @Nullable private LoginListener loginListener;
    /**
     * Intent deep link held the same way until setDeepLinkListener is called.
     */
    @Nullable private Uri deepLinkUri;
    
    private final List<ProfileListener> profileListeners = new ArrayList<>();

	public void addProfileListener(ProfileListener listener) {
	    profileListeners.add(listener);
	}

	public void handleIntent(Intent intent) {
		Uri uri = intent.getData();
		if (uri != null) {
			sendDeepLink(uri);
		}
	}

	public void login(LoginListener listener) {
	    // A pending login is failed before it is replaced, so the earlier listener still gets an
	    // outcome.
	    if (loginListener != null) {
	        loginListener.onFail();
	    }
        loginListener = listener;
	}

	public void logout() {
	    if (loginListener != null) {
	        loginListener.onFail();
	    }
	    loginListener = null;
	}

	public void onLoginCancel() {
		if (loginListener != null) {
			loginListener.onFail();
		}
		loginListener = null;
	}
	
	public void onLoginError() {
		if (loginListener != null) {
			loginListener.onFail();
		}
		loginListener = null;
	}

	public void onLoginSuccess(String token) {
	    if (loginListener != null) {
	       loginListener.onSuccess(token);
	    }
	    // Clearing after each outcome means a login listener is notified at most once.
	    loginListener = null;
	}

	public void onNewIntent(Intent intent) {
		handleIntent(intent);
	}
	
	public void profileChanged() {
	    // A single task walks the list by index and notifies every listener in the order they were
	    // added.
	    new RenderingThreadRunner().run(new Runnable() {
			@Override
			public void run() {
			    for (int i = 0; i < profileListeners.size(); i++) {
			        profileListeners.get(i).onChanged();
			    }
			}
	    });
	}

	public void removeDeepLinkListener() {
		deepLinkListener = null;
	}

	public void removeProfileListener(ProfileListener listener) {
	    // ArrayList.remove drops the first equal element, so any listener equal to an added one
	    // removes it.
	    profileListeners.remove(listener);
	}

	public void setDeepLinkListener(DeepLinkListener listener) {
		deepLinkListener = listener;
		// Buffered links are flushed intent link first, then app link, and each is cleared so it
		// is delivered only once.
		if (deepLinkUri != null) {
			sendDeepLink(deepLinkUri);
			deepLinkUri = null;
		}
		if (appLink != null) {
			sendAppLinkData(appLink);
			appLink = null;
		}
	}
	
	public void setDeferredDeepLinkListener(Context context) {
		com.facebook.applinks.a listener = new com.facebook.applinks.a() {
			@Override
			public void onDeferredAppLinkDataFetched(b appLinkData) {
				// Null fetch results are ignored.
				if (appLinkData != null) {
					sendAppLinkData(appLinkData);
				}
			}
		};
		if (context == null) {
			Logger2.error("Argument '" + "context" + "' cannot be null");
		}
		String applicationId = t.c();
		Context applicationContext = context.getApplicationContext();
		// Fetch the deferred app link data in the background.
		t.e().execute(new DeferredAppLinkFetcher(applicationContext, applicationId, listener));
	}
	
	private Map<String, String> getQueryParamsFromUri(Uri uri) {
		Map<String, String> params = new HashMap<>();
		// getQueryParameter returns the first value of a repeated key, so a=1&a=2 gives {a=1}.
		for (String param : uri.getQueryParameterNames()) {
			String value = uri.getQueryParameter(param);
			params.put(param, value);
		}
		return params;
	}
	
	private String handlePath(@Nullable String path) {
		if (path == null || path.length() <= 0) {
			return "/";
		}
		return path;
	}
	
	private boolean isValidHost(@Nullable String host) {
		return host != null && host.equals(DEEP_LINK_HOST);
	}
	
	private void sendAppLinkData(b appLinkData) {
		final Uri uri = appLinkData.a_4;
		// The Uri comes from a_4, and links with any other host are dropped, not buffered.
		if (uri != null && isValidHost(uri.getHost())) {
			if (deepLinkListener != null) {
				new RenderingThreadRunner().run(new Runnable() {
					@Override
					public void run() {
						deepLinkListener.onFetchDeferredDeepLink(uri.getScheme(), uri.getHost(), handlePath(uri.getPath()), getQueryParamsFromUri(uri));
					}
				});
			} else {
				appLink = appLinkData;
			}	
		}
	}
	
	private void sendDeepLink(Uri uri) {
		// Links for other hosts are dropped before any buffering.
		if (!isValidHost(uri.getHost())) {
			return;
		}
		final Uri localUri = uri;
		if (deepLinkListener != null) {
			new RenderingThreadRunner().run(new Runnable() {
				@Override
				public void run() {
					deepLinkListener.onFetchDeepLink(localUri.getScheme(), localUri.getHost(), handlePath(localUri.getPath()), getQueryParamsFromUri(localUri));
				}
			});
		} else {
			deepLinkUri = localUri;
		}
	}
}
