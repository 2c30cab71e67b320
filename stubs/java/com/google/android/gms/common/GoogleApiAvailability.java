/*
 * Stand-in for Google Play services base (com.google.android.gms.common): called members only.
 * Play services count as present at the version set by setInstalledVersion (a run or test may lower
 * it or set -1 for "missing"); the error notification is only logged.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static volatile int installedVersion = Integer.MAX_VALUE;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** -1: Play services are missing; otherwise their APK version code. */
    public static void setInstalledVersion(int versionCode) {
        installedVersion = versionCode;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return isGooglePlayServicesAvailable(context, 0);
    }

    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        if (installedVersion < 0) {
            return ConnectionResult.SERVICE_MISSING;
        }
        return installedVersion >= minApkVersion ? ConnectionResult.SUCCESS
                : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    public void showErrorNotification(Context context, int errorCode) {
        Log.w("GoogleApiAvailability", "Play services error " + errorCode);
    }
}
