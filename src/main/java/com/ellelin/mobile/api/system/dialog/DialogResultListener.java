/*
 * Receives the button, or the cancellation, that closed a dialog.
 */
package com.ellelin.mobile.api.system.dialog;

public interface DialogResultListener {

  void onDialogFinished(DialogResult dialogResult);
}
