/*
 * Client for a cross-promotion server, built on a process-wide singleton that holds app
 * credentials, a weak context and a banner cache. startWithAppId sets these and must run before
 * any request. Each request builds a fresh OkHttp client from a shared builder, whose interceptor
 * adds an auth header read from the singleton. Requests are sent asynchronously, and results reach
 * a listener on OkHttp's callback thread. Product lists are parsed with Moshi, banner images come
 * from the cache or are downloaded and then cached, and openProduct launches an installed app or
 * falls back to a store page.
 */
package com.fenvavel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.fenvavel.utils.Cache;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;

public class VGCrossPromo {

  /**
   * Both timeouts are in milliseconds, 20 seconds each.
   */
  static private final long CONNECT_TIMEOUT = 20 * 1000;
  static private final long READ_TIMEOUT = 20 * 1000;

  /**
   * Created eagerly, and every static entry point reads or writes its fields.
   */
  private static final VGCrossPromo ourInstance = new VGCrossPromo();

  private String appId;
  private String appToken;
  /**
   * Held weakly so the singleton does not keep the context alive; once it is cleared, openProduct
   * reports false.
   */
  private WeakReference<Context> context;
  /**
   * Set only by startWithAppId, so banner lookups need that call to have run first.
   */
  private Cache cache;
  /**
   * Default base URL; setCustomServerURL replaces it for requests built afterwards.
   */
  private String serverUrl = "https://cross-promo.promo-server.example/cross-promo/external";

  private final Logger logger;

  /**
   * Each request calls build() on this shared builder, so every client gets the same timeouts and
   * the auth interceptor.
   */
  private static final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
          .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
          .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
          .addInterceptor(new Interceptor() {
            @Override public Response intercept(Chain chain) throws IOException {
              // Credentials are read when the request is sent, so the header carries whatever
              // startWithAppId last stored; before that call it reads "null:null".
              VGCrossPromo connection = getInstance();
              Request.Builder builder = chain.request().newBuilder();
              Request request = builder
                      .addHeader("Ellelin-Cross-Promo-Auth", connection.appId + ":" + connection.appToken)
                      .build();

              try {
                return chain.proceed(request);
              }
              catch (SocketTimeoutException | UnknownHostException e) {
                e.printStackTrace();
                throw new IOException(e);
              }
            }
          });

  private VGCrossPromo() {
    logger = Logger.getLogger(getClass().getName() + "Logger");
  }

  private static VGCrossPromo getInstance() {
    return ourInstance;
  }

  /**
   * Stores the context weakly, builds the cache and turns the numeric app id into text for the
   * auth header, e.g. 42 becomes "42".
   */
  public static void startWithAppId(Context context, int appId, String appToken) {
    VGCrossPromo vgCrossPromo = getInstance();
    vgCrossPromo.context = new WeakReference<>(context);
    vgCrossPromo.cache = new Cache(context, logger());
    vgCrossPromo.appId = String.valueOf(appId);
    vgCrossPromo.appToken = appToken;

    logger().log(Level.INFO, "Starting " + vgCrossPromo.getClass().getName() + " version ");
  }

  public static void requestCampaignItems(final ProductsListener listener) {
    OkHttpClient httpClient = okHttpClientBuilder.build();
    // Sends GET base/targets with the OS release and the default-locale language as query
    // parameters, e.g. ?osVersion=13&languageCode=en.
    String url = getInstance().serverUrl + "/targets";
    // HttpUrl.parse returns null for a malformed base URL, so a bad custom server URL throws here
    // before anything is sent.
    HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();
    httpBuilder.addQueryParameter("osVersion", Build.VERSION.RELEASE);
    httpBuilder.addQueryParameter("languageCode", Locale.getDefault().getLanguage());

    Request request = new Request.Builder()
              .url(httpBuilder.build())
              .build();

    Call call = httpClient.newCall(request);

    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        listener.onFailure(VGLoadError.NETWORK_FAILURE);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // Only status 200 leads to parsing; errorFromResponseCode maps the other codes.
        VGLoadError vgLoadError = errorFromResponseCode(response.code());
        if (VGLoadError.NO_ERROR.equals(vgLoadError)) {
          // Used when reading the body fails, so parsing runs on an empty array and ends in an
          // empty success list.
          String jsonData = "[]";
          try {
            jsonData = response.body().string();
          } catch (NullPointerException | IOException e) {
            logger().log(Level.SEVERE, e.toString(), e.getStackTrace());
          }
          /*The server returns a bare array. We need to make from this: [{'product_id' : 'id_1', 'bundle_id' : 'bundle_1'},{'product_id' : 'id_1', 'bundle_id' : 'bundle_1'}]
          this: { 'products' : [{'product_id' : 'id_1', 'bundle_id' : 'bundle_1'},{'product_id' : 'id_1', 'bundle_id' : 'bundle_1'}] }*/
          jsonData = "{\"products\" : " + jsonData + "}";
          try {
            Moshi moshi = new Moshi.Builder().build();
            // Moshi maps the wrapped object onto Campaign, filling its products from the
            // "products" key.
            JsonAdapter<Campaign> jsonAdapter = moshi.adapter(Campaign.class);
            Campaign campaign = jsonAdapter.fromJson(jsonData);
            List<Product> result = new ArrayList<>();
            // A body of JSON null leaves products null, which is reported as NO_PRODUCTS_FOUND,
            // while an empty array gives an empty success.
            if (campaign.getProducts() != null) {
              for (Product product : campaign.getProducts()) {
                List<Banner> banners = product.getBanners();
                // Products without banners are dropped, e.g. three products where one has an empty
                // banner list yield a list of two.
                if (banners != null && !banners.isEmpty())
                  result.add(product);
              }
              listener.onResponse(result);
            }
            else {
              listener.onFailure(VGLoadError.NO_PRODUCTS_FOUND);
            }
          }
          catch (Exception e) {
            // Any parse failure, including malformed JSON or a wrong shape, becomes
            // INTERNAL_ERROR.
            logger().log(Level.SEVERE, e.toString(), e.getStackTrace());
            listener.onFailure(VGLoadError.INTERNAL_ERROR);
          }
        }
        else {
          // Non-200 responses are closed without reading the body.
          response.close();
          listener.onFailure(vgLoadError);
        }
      }
    });
  }

  public static void requestImageWithBanner(final Banner banner, final Banner.ImageListener listener) {
    // The banner cookie is the cache key, so banners that share a cookie share one cached image.
    Cache cache = getInstance().cache;
    String fileKey = banner.getCookie();
    if (!cache.has(fileKey)) {
      downloadBanner(banner, listener);
      return;
    }
    byte[] imageData = cache.get(fileKey);
    // An empty cached entry is treated as a miss and triggers a fresh download.
    if (imageData.length > 0) {
      logger().log(Level.INFO, "Using banner data from cache (size: " + imageData.length + ").");
      // BitmapFactory returns null for bytes it cannot decode, and that null is passed to the
      // listener as it is.
      listener.onResponse(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
    }
    else {
      downloadBanner(banner, listener);
    }
  }

  private static void downloadBanner(final Banner banner, final Banner.ImageListener listener) {
    OkHttpClient httpClient = okHttpClientBuilder.build();
    // Downloads from base/banners/<id>, the same address that requestImageURLWithBanner hands out.
    String url = getInstance().serverUrl + "/banners/" + banner.getId();
    HttpUrl.Builder httpBuilder = HttpUrl.parse(url).newBuilder();

    Request request = new Request.Builder()
            .url(httpBuilder.build())
            .build();

    Call call = httpClient.newCall(request);

    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        listener.onFailure(VGLoadError.NETWORK_FAILURE);
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        VGLoadError vgLoadError = errorFromResponseCode(response.code());
        if (VGLoadError.NO_ERROR.equals(vgLoadError)) {
          try {
            InputStream is = response.body().byteStream();
            byte[] imageData = IOUtils.toByteArray(is);

            Cache cache = getInstance().cache;
            String fileKey = banner.getCookie();
            // The image reaches the listener only if the cache stores it; a failed store is
            // reported as INTERNAL_ERROR even though the download succeeded.
            if (cache.put(fileKey, imageData)) {
              logger().log(Level.INFO, "Using banner data from server (size: " + imageData.length + ").");
              listener.onResponse(BitmapFactory.decodeByteArray(imageData, 0, imageData.length));
            }
            else {
              logger().log(Level.WARNING, "Can't read banner image data from response");
              listener.onFailure(VGLoadError.INTERNAL_ERROR);
            }
          }
          catch (Exception e) {
            logger().log(Level.SEVERE, e.toString(), e.getStackTrace());
            listener.onFailure(VGLoadError.INTERNAL_ERROR);
          }
          finally {
            // Closes the response on both the success and the failure path of this branch.
            response.close();
          }
        }
        else {
          logger().log(Level.SEVERE, "Got banner image data response with error code: " + response.code());
          response.close();
          listener.onFailure(vgLoadError);
        }
      }
    });
  }

  /**
   * Builds the banner URL synchronously with no network call; any failure, such as an unparsable
   * base URL, is reported as NO_PRODUCTS_FOUND.
   */
  public static void requestImageURLWithBanner(Banner banner, Banner.ImageURLListener listener) {
    try {
      String url = getInstance().serverUrl + "/banners/" + banner.getId();
      HttpUrl urlResult = HttpUrl.parse(url).newBuilder().build();
      listener.onResponse(urlResult.url());
    }
    catch (Exception e) {
      listener.onFailure(VGLoadError.NO_PRODUCTS_FOUND);
    }
  }

  public static void openProduct(Product product, ProductOpenListener listener) {
    // If the context has been cleared, nothing is launched and the listener gets false.
    Context context = getInstance().context.get();
    if (context != null) {
      String bundleId = product.getBundleId();
      PackageManager manager = context.getPackageManager();
      try {
        // Throws NameNotFoundException when the package is absent; a missing launch intent is
        // turned into the same exception, so both cases open the store.
        manager.getPackageInfo(product.getBundleId(), PackageManager.GET_ACTIVITIES);
        Intent launchIntent = manager.getLaunchIntentForPackage(product.getBundleId());
        if (launchIntent == null) {
          throw new PackageManager.NameNotFoundException(bundleId);
        }
        context.startActivity(launchIntent);
      }
      catch (PackageManager.NameNotFoundException e) {
        try {
          // Tries the store app's market scheme first and falls back to the web store page when no
          // activity handles it.
          context.startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse("market://details?id=" + bundleId)));
        }
        catch (ActivityNotFoundException anfe) {
          context.startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse("https://play.google.com/store/apps/details?id=" + bundleId)));
        }

      }
    }
    // Reports true whenever a context existed, whichever launch path ran.
    listener.onResponse(context != null);
  }

  /**
   * Changes the base URL for all later requests, including banner URLs handed out by
   * requestImageURLWithBanner.
   */
  public static void setCustomServerURL(String serverURL) {
    getInstance().serverUrl = serverURL;
  }

  public interface ProductsListener {
    void onResponse(List<Product> campaignItems);
    void onFailure(VGLoadError error);
  }

  public interface BannersListener {
    void onResponse(List<Banner> banners);
    void onFailure(VGLoadError error);
  }

  public interface ProductOpenListener {
    void onResponse(boolean ok);
  }

  private static Logger logger() {
    return getInstance().logger;
  }

  /**
   * Status 200 means success, 404 no campaign and 401 bad token; any other code, e.g. 500 or 403,
   * counts as a network failure.
   */
  private static VGLoadError errorFromResponseCode(int responseCode) {
    switch (responseCode) {
      case 200:
        return VGLoadError.NO_ERROR;
      case 404:
        return VGLoadError.NO_CAMPAIGN_FOUND;
      case 401:
        return VGLoadError.BAD_TOKEN;
    }
    return VGLoadError.NETWORK_FAILURE;
  }
}
