/*
 * Gathers app and device facts, presumably for a native layer: the installing store, a hash of the
 * signing key, the debuggable flag, and the advertising id and tracking state. It can also open a
 * store page. Advertising info is looked up on a background thread through Google Play services.
 * The constructor's lookup caches the result in SharedPreferences, and getAdsId and
 * isAdvertisingTrackingEnabled read that cache. A failed lookup falls back to the same cache.
 * getAdvertisingInfo hands the result to native code on the rendering thread, tagged with a
 * caller-supplied pointer.
 */
package com.ellelin.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.IOException;
import java.security.MessageDigest;

class MarketToolsProvider {
	private static String ADVERTISING_INFO_ID_KEY = "ADVERTISING_INFO_ID_KEY";
	private static String ADVERTISING_INFO_LA_KEY = "ADVERTISING_INFO_LA_KEY";
	private final Log log = AndroidLog.forClass(MarketToolsProvider.class);
	private final Context appContext = AndroidModules.ContextProvider.getContext();
	/**
	 * Uses a private preferences file named after the app's package name.
	 */
	private final SharedPreferences preferences = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);

	public MarketToolsProvider() {
		// Each construction starts a lookup, and the stored values appear only after the
		// background thread has run, so earlier reads get the defaults "none" and false. When Play
		// services are unavailable, the marker id and false are stored right away.
		requestAdvertisingInfo(new AdvertisingInfoCallback() {
			@Override
			public void onAdvertisingInfoReceived(String advertisingId, boolean isTrackingEnabled) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(ADVERTISING_INFO_ID_KEY, advertisingId);
				editor.putBoolean(ADVERTISING_INFO_LA_KEY, isTrackingEnabled);
				// apply() writes in the background, but it updates the in-memory preferences at
				// once for later reads.
				editor.apply();
			}
		});
	}

	/**
	 * Only checks that parsing gives a Uri; it does not check that any app can handle it.
	 */
	public boolean canOpenURL(String url) {
		Uri parse = Uri.parse(url);
		return parse != null;
	}

	public void openMarket(String url) {
		// The argument is a package id that is appended to a store details URI, not a full URL.
		Uri parse = Uri.parse("market://details?id=" + url);
		Intent localIntent = new Intent(Intent.ACTION_VIEW, parse);
		appContext.startActivity(localIntent);
	}

	public boolean wasInstalledFromMarket() {
		String packageName = appContext.getPackageName();
		String marketPackageName = appContext.getPackageManager().getInstallerPackageName(packageName);
		// Matches the installer package against three store installers, ignoring case. A null
		// installer gives false, because equalsIgnoreCase(null) returns false.
		boolean market = "com.android.vending".equalsIgnoreCase(marketPackageName)
				|| "com.amazon.venezia".equalsIgnoreCase(marketPackageName)
				|| "com.sec.android.app.samsungapps".equalsIgnoreCase(marketPackageName);
		log.info("Installed from market? {}", market);
		return market;
	}

	/**
	 * Takes the first signing certificate, hashes it with "SHA" (SHA-1), encodes the digest with
	 * Base64.DEFAULT and compares it with keyHash. That encoding ends in a newline, so keyHash
	 * must include it to match.
	 */
	public boolean compareAppSignature(String keyHash) {
		try {
			PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = packageInfo.signatures;

			// Returns false when there is no signature or when any exception is thrown, such as a
			// missing package, a missing digest algorithm or a null keyHash.
			if (signatures.length > 0) {
				Signature sig = signatures[0];
				sig.toByteArray();
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(sig.toByteArray());
				String current = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				boolean result = keyHash.equals(current);
				log.debug("Include this string as a value for SIGNATURE:" + current);
				log.debug("result is: " + result);
				return result;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public String getAdsId() {
		return preferences.getString(ADVERTISING_INFO_ID_KEY, "none");
	}

	public boolean isAdvertisingTrackingEnabled() {
		return preferences.getBoolean(ADVERTISING_INFO_LA_KEY, false);
	}

	public boolean checkDebuggable() {
		ApplicationInfo info = appContext.getApplicationInfo();
		// Tests the debuggable bit of the application flags.
		return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * listenerPointer is passed back unchanged to the native callback, which uses it to find its
	 * listener.
	 */
	public void getAdvertisingInfo(final long listenerPointer) {
		requestAdvertisingInfo(new AdvertisingInfoCallback() {
			@Override
			public void onAdvertisingInfoReceived(final String id, final boolean isTrackingEnabled) {
				// Moves delivery to the rendering thread. Otherwise the callback would run on the
				// lookup thread, or on the caller's thread when Play services are unavailable.
				new RenderingThreadRunner().run(new Runnable() {
					@Override
					public void run() {
						advertising_info_callback(listenerPointer, id, isTrackingEnabled);
					}
				});
			}
		});
	}

	private void requestAdvertisingInfo(final AdvertisingInfoCallback callback) {
		// Any result other than SUCCESS skips the lookup entirely.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext.getApplicationContext());
						// On null info or a lookup exception the callback receives the cached values.
						if (adInfo != null) {
							// Inverts the limit-ad-tracking flag, so true means tracking is
							// allowed.
							callback.onAdvertisingInfoReceived(adInfo.getId(), !adInfo.isLimitAdTrackingEnabled());
						} else {
							callback.onAdvertisingInfoReceived(getAdsId(), isAdvertisingTrackingEnabled());
						}
					} catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
						// the callback receives the cached values
						callback.onAdvertisingInfoReceived(getAdsId(), isAdvertisingTrackingEnabled());
					}
				}
			}).start();
		} else {
			// Runs the callback synchronously on the caller's thread with a fixed marker id and
			// false. The constructor's callback stores that marker as the cached id.
			callback.onAdvertisingInfoReceived("GOOGLE PLAY MARKET NOT AVAILABLE", false);
		}
	}

	/**
	 * Implemented in native code; the Java side only passes the values through.
	 */
	private static native void advertising_info_callback(long listenerPointer, String id, boolean isTrackingEnabled);

	interface AdvertisingInfoCallback {
		void onAdvertisingInfoReceived(String adId, boolean isTrackingEnabled);
	}
}
