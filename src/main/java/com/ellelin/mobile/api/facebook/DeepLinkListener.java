/*
 * Receives facebook.com links, split into scheme, host, path and query parameters: links that
 * opened the app, and the deferred link of the install.
 */
package com.ellelin.mobile.api.facebook;

import java.util.Map;

public interface DeepLinkListener {

    void onFetchDeepLink(String scheme, String host, String path, Map<String, String> queryParams);

    void onFetchDeferredDeepLink(String scheme, String host, String path, Map<String, String> queryParams);

}
