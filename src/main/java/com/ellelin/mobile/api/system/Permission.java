package com.ellelin.mobile.api.system;

/** Travels to and from the engine by ordinal; each constant names its Android permission. */
public enum Permission {
  WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE");

  private final String alias;

  Permission(String alias) {
    this.alias = alias;
  }

  public String getAlias() {
    return alias;
  }
}
