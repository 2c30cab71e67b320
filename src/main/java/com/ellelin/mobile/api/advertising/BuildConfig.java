package com.ellelin.mobile.api.advertising;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String[] APPLOVIN_VERSIONS = new String[]{
    "AppLovin MAX SDK: 13.6.4",
    "Ad Quality SDK: 9.12.0",
    "Google AdMob SDK: 25.5.0",
    "Google AdMob Adapter: 25.5.0.0",
    "Chartboost SDK disabled",
    "MetaAudienceNetwork SDK: 6.22.0",
    "MetaAudienceNetwork Adapter: 6.22.0.1",
    "UnityAds SDK: 4.21.0",
    "UnityAds Adapter: 4.21.0.1",
    "Liftoff SDK: 7.7.9",
    "Liftoff Adapter: 7.7.9.1",
    "DraraTix SDK: 6.4.6",
    "DraraTix Adapter: 6.4.6.0",
    "InMobi SDK: 11.5.1",
    "InMobi Adapter: 11.5.1.0",
    "Mintegral SDK: 17.1.91",
    "Mintegral Adapter: 17.1.91.0",
    "MyTarget SDK disabled",
    "Pangle SDK: 8.4.0.5",
    "Pangle Adapter: 8.4.0.5.0",
    "Digital Turbine SDK: 8.5.0",
    "Digital Turbine Adapter: 8.5.0.0",
    "Moloco SDK: 4.14.0",
    "Moloco Adapter: 4.14.0.0",
    "Yandex SDK disabled",
    "ironSource SDK disabled"
  };
  public static final String LIBRARY_PACKAGE_NAME = "com.ellelin.mobile.api.advertising";
}
