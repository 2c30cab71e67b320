/*
 * Outcome of a log upload: the filed name, or error text.
 */
package com.ellelin.mobile.api.system;

public interface LogListener {

  void onError(String error);

  void onSuccess(String logName);
}
