package com.fenvavel.klondike;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fenvavel.klondike";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleFat";
  public static final int VERSION_CODE = 349;
  public static final String VERSION_NAME = "1.52.3";
  public static final String googlePlayAppId = "YOUR_GOOGLE_PLAY_APP_ID";
  // Field from product flavor: googleFat
  public static final String FLAVOR_abi = "fat";
  // Field from product flavor: googleFat
  public static final String FLAVOR_market = "google";
  public static final String versionName = "1.52.3";
}
