/*
 * Wraps the AppsFlyer SDK singleton for the current BaseActivity. The activity is captured at
 * construction, and most calls are posted to its UI thread. init stores the dev key and applies
 * the device-ID collection settings. startTracking starts the SDK session at most once, and only
 * after a non-null key has been set. Events are built as string-keyed maps; a positive value turns
 * an event into a purchase event. The AppsFlyer UID is cached in a static field shared by all
 * instances.
 */
package com.ellelin.mobile.api.statistics.appsflyer;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK {

    private static String TAG = "AppsFlyerSDK";
    /**
     * Cached across all instances once a lookup succeeds; it stays null until then.
     */
    private static String appsflyerUID;

    private BaseActivity activity;
    private String devKey;
    /**
     * Guards startTracking so the SDK session is started at most once per instance.
     */
    private boolean trackingStarted;


    public AppsFlyerSDK() {
        activity = (BaseActivity) AndroidModules.ContextProvider.getContext();
    }


    /**
     * Same as the no-arg constructor followed by init, so the activity must already be the current
     * context.
     */
    public AppsFlyerSDK(String aDevKey, final boolean trackImei, final boolean trackAndroidID) {
        this();
        init(aDevKey, trackImei, trackAndroidID);
    }

    public void init(String aDevKey, final boolean trackImei, final boolean trackAndroidID) {
        Log.i(TAG, "trackImei: " + trackImei + " trackAndroidID: " + trackAndroidID);
        Log.i(TAG, "devKey set: " + (aDevKey != null) + " activity: " + activity);

        devKey = aDevKey;

        // The settings are applied asynchronously on the UI thread, so init returns before they
        // take effect.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setCollectIMEI(trackImei);
                setCollectAndroidID(trackAndroidID);

                //In native that is AFGCMProjectNumber field in the plist file
                AppsFlyerLib.getInstance().setGCMProjectNumber("YOUR_GCM_PROJECT_NUMBER");
            }
        });
    }

    //appsflyer must be initialized before starting
    public void startTracking() {
        // Does nothing without a dev key or when already started. The flag is set before the
        // runnable is posted, so a second call made before it runs posts nothing.
        if (devKey != null && !trackingStarted) {
            trackingStarted = true;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AppsFlyerLib.getInstance().startTracking(activity.getApplication(), devKey);
                }
            });
        }
    }

    //lvl is an index into AFLogger.LogLevel values, clamped to the valid range
    public void setLogLevel(int lvl) {
        AppsFlyerLib.getInstance().setLogLevel(convertIntToAFLogLevel(lvl));
    }

    /**
     * Clamps out-of-range input to the ends of the enum: -3 gives index 0, and values.length + 5
     * gives the last level.
     */
    private AFLogger.LogLevel convertIntToAFLogLevel(int l) {
        AFLogger.LogLevel[] lvls = AFLogger.LogLevel.values();
        if (l < 0) {
            l = 0;
        } else if (l >= lvls.length) {
            l = lvls.length - 1;
        }
        return lvls[l];
    }

    /**
     * Applies immediately on the calling thread, unlike the posted calls, and then logs the SDK's
     * resulting stopped state.
     */
    public void stopTracking(boolean stop) {
        AppsFlyerLib.getInstance().stopTracking(stop, activity.getApplication());
        Log.i(TAG, "AppsFlyer tracking stopped: " + AppsFlyerLib.getInstance().isTrackingStopped());
    }

    /**
     * Sets the customer user ID and also reports it as a "customer_id" event carrying the ID under
     * af_customer_user_id.
     */
    public void setCustomerId(final String a_customer_id) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Application useApplication = activity.getApplication();
                String eventName = "customer_id";
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_customer_user_id", a_customer_id);

                AppsFlyerLib.getInstance().setCustomerUserId(a_customer_id);
                AppsFlyerLib.getInstance().trackEvent(useApplication, eventName, eventValue);
            }
        });
    }

    public void trackEvent(final String event, final Map eventValues, final Double value) {
        // The application is read on the calling thread before the work is posted.
        final Application app = activity.getApplication();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String eventName = event;
                Map<String, Object> eventValue = new HashMap<String, Object>();

                // value must be non-null because the comparison unboxes it. A positive value
                // renames the event to af_purchase, with revenue, item id and currency taken from
                // the "iap id" and "currency" keys. Otherwise the original name is sent with an
                // empty map, and eventValues is not forwarded.
                if (value > 0) {
                    eventName = "af_purchase";
                    eventValue.put("af_revenue", value);
                    eventValue.put("af_content_type", "InApp");
                    eventValue.put("af_content_id", eventValues.get("iap id"));
                    eventValue.put("af_currency", eventValues.get("currency"));
                }
                AppsFlyerLib.getInstance().trackEvent(app, eventName, eventValue);
            }
        });
    }

    @SuppressWarnings("unused")
    public String getAppsFlyerUID() {
        try {
            // The lookup runs only until it first succeeds. If it throws, the exception is logged
            // and null is returned.
            if (appsflyerUID == null) {
                appsflyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
            }
        } catch (Exception e) {
            Log.i(TAG, "getAppsFlyerUID error: " + e);
        }
        return appsflyerUID;
    }

    public void setCollectIMEI(boolean toCollect) {
        AppsFlyerLib.getInstance().setCollectIMEI(toCollect);
    }

    public void setCollectAndroidID(boolean toCollect) {
        AppsFlyerLib.getInstance().setCollectAndroidID(toCollect);
    }
}
