/*
 * Registers with AndroidHelpShiftProtocol a supplier whose get call builds a new HelpShiftSDK
 * bound to the given activity.
 */
package com.ellelin.mobile.api.helpshift;

import com.ellelin.mobile.android.BaseActivity;

public final class AndroidHelpShiftInitializer {

  private AndroidHelpShiftInitializer() {
  }

  public static void init(final BaseActivity activity) {
    AndroidHelpShiftProtocol.initialize(new AndroidHelpShiftProtocol.Supplier() {
      @Override
      public HelpShiftProtocol get() {
        return new HelpShiftSDK(activity);
      }
    });
  }
}
