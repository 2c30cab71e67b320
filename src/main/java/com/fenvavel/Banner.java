package com.fenvavel;

import android.graphics.Bitmap;

import com.squareup.moshi.Json;

import java.net.URL;

/**
 * A product's banner as the server sends it: its id (the image is at /banners/{id}) and the checksum of its
 * image, the image's key in the disk cache.
 */
public class Banner {
  private int id;
  @Json(name = "checksum") private String cookie;

  public int getId() {
    return id;
  }

  public String getCookie() {
    return cookie;
  }

  public interface ImageListener {
    void onResponse(Bitmap bitmap);
    void onFailure(VGLoadError error);
  }

  public interface ImageURLListener {
    void onResponse(URL url);
    void onFailure(VGLoadError error);
  }
}
