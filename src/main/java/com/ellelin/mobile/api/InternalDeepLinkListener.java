/*
 * Callback contract for deep link results, split into immediate and deferred fetches, each
 * reporting platform, campaign, agency and query parameters.
 */
package com.ellelin.mobile.api;

interface InternalDeepLinkListener {

  void onFetchDeepLink(String platform, String campaign,
                       String agency, String[] queryParams);

  void onFetchDeferredDeepLink(String platform, String campaign,
                               String agency, String[] queryParams);
}
