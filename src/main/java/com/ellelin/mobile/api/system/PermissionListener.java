/*
 * Outcome of a permission request; a denial carries a reason text.
 */
package com.ellelin.mobile.api.system;

public interface PermissionListener {

  void onPermissionDenied(Permission permission, String error);

  void onPermissionGranted(Permission permission);
}
