/*
 * Reports whether any app took the request to open the store.
 */
package com.ellelin.mobile.api.system;

public interface RequestRatingListener {

  void onShown(boolean shown);
}
