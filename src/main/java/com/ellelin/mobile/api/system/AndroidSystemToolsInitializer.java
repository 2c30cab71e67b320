/*
 * Installs a supplier that builds one AndroidSystemToolsSdk for the given activity when init runs,
 * then hands that same instance to every later get call, so every linked handle shares it.
 */
package com.ellelin.mobile.api.system;

import androidx.annotation.NonNull;

import com.ellelin.mobile.android.BaseActivity;

public final class AndroidSystemToolsInitializer {

  private AndroidSystemToolsInitializer() {}

  public static void init(@NonNull final BaseActivity activity) {
    AndroidSystemToolsProtocol.initialize(
        new AndroidSystemToolsProtocol.Supplier() {

          private final SystemToolsProtocol systemToolsApi = new AndroidSystemToolsSdk(activity);

          @Override
          public SystemToolsProtocol get() {
            return systemToolsApi;
          }
        });
  }
}
