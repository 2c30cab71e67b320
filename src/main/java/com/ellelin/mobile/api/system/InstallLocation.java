package com.ellelin.mobile.api.system;

/** Where the app is installed; travels to the engine by ordinal. */
public enum InstallLocation {
  INTERNAL,
  EXTERNAL
}
