/*
 * Reports whether store services were already enabled when asked.
 */
package com.ellelin.mobile.api.system;

public interface PlatformServicesCallback {

  void onFinished(boolean result);
}
