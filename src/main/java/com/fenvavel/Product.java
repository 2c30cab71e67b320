/*
 * Holds one product as Moshi fills it from JSON. The @Json names map the server's snake_case keys
 * onto the fields, name and banners match their keys as they stand, and the getters return the
 * fields unchanged. A key missing from the JSON leaves its field at its default: 0 for the ints,
 * null for the strings and the list.
 */
package com.fenvavel;

import com.squareup.moshi.Json;

import java.util.List;

/**
 * One promoted app as the server sends it (snake_case keys).
 */
public class Product {
  @Json(name = "product_id") private int id;
  @Json(name = "bundle_id") private String bundleId;
  @Json(name = "platform_id") private int platformId;
  @Json(name = "min_os_version") private String minOsVersion;
  private String name;
  private List<Banner> banners;

  public int getId() {
    return id;
  }

  public String getBundleId() {
    return bundleId;
  }

  public int getPlatformId() {
    return platformId;
  }

  public String getMinOsVersion() {
    return minOsVersion;
  }

  public String getName() {
    return name;
  }

  public List<Banner> getBanners() {
    return banners;
  }
}
