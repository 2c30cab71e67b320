/*
 * Asks for one runtime permission and reports the outcome through a Listener. check either answers
 * at once or registers a temporary lifecycle listener on the BaseActivity and then sends the
 * request. That listener later turns the permission result into onGranted or onDenied. The
 * listener is added before requestPermissions so that it is already registered when the result
 * comes back.
 */
package com.ellelin.mobile.api.system;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.BaseActivity;

final class PermissionChecker {
    /**
     * Request code that tags this class's request, so the result handler can ignore results from
     * other requests.
     */
    private static final int RC_PERMISSION = 6937;

    static void check(@NonNull final BaseActivity activity, @NonNull final String permission, @NonNull final Listener listener) {
        // Below API level 23 permissions are granted at install time, so the request is skipped
        // and onGranted fires synchronously; it also fires at once when the permission is already
        // held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isPermissionGranted(activity, permission)) {
            // One-shot listener: removes itself on the first matching permission result
            activity.addListener(new ActivityLifecycleListener() {
                @Override // com.ellelin.mobile.android.ActivityLifecycleListener
                public void onCreate() {
                    // This callback and the other lifecycle callbacks keep the interface's default
                    // behaviour.
                    ActivityLifecycleListener.super.onCreate();
                }

                @Override // com.ellelin.mobile.android.ActivityLifecycleListener
                public void onStart() {
                    ActivityLifecycleListener.super.onStart();
                }

                @Override // com.ellelin.mobile.android.ActivityLifecycleListener
                public void onResume() {
                    ActivityLifecycleListener.super.onResume();
                }

                @Override // com.ellelin.mobile.android.ActivityLifecycleListener
                public void onPause() {
                    ActivityLifecycleListener.super.onPause();
                }

                @Override // com.ellelin.mobile.android.ActivityLifecycleListener
                public void onStop() {
                    ActivityLifecycleListener.super.onStop();
                }

                @Override // com.ellelin.mobile.android.ActivityLifecycleListener
                public void onDestroy() {
                    ActivityLifecycleListener.super.onDestroy();
                }

                @Override // com.ellelin.mobile.android.ActivityLifecycleListener
                public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    boolean isExpectedRequestCode;
                    // A result matches only when it carries RC_PERMISSION and exactly one
                    // permission equal to the requested one; for example, a result listing two
                    // permissions never matches.
                    if (requestCode != PermissionChecker.RC_PERMISSION || permissions.length != 1) {
                        isExpectedRequestCode = false;
                    } else {
                        isExpectedRequestCode = permission.equals(permissions[0]);
                    }
                    if (isExpectedRequestCode) {
                        activity.removeListener(this);
                    }
                    // A matching result with an empty grantResults array counts as denied, and an
                    // unmatched result fires neither callback.
                    if (isExpectedRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        listener.onGranted(permission);
                    } else if (isExpectedRequestCode) {
                        listener.onDenied(permission);
                    }
                    // Returns whether this result belonged to the request made here.
                    return isExpectedRequestCode;
                }

                @Override // com.ellelin.mobile.android.ActivityLifecycleListener
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return ActivityLifecycleListener.super.onActivityResult(requestCode, resultCode, data);
                }
            });
            activity.requestPermissions(new String[]{permission}, RC_PERMISSION);
            return;
        }
        listener.onGranted(permission);
    }

    private static boolean isPermissionGranted(@NonNull BaseActivity activity, @NonNull String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Receives the requested permission string along with its outcome; exactly one method is
     * called for each matched result.
     */
    interface Listener {
        void onDenied(@NonNull String permission);

        void onGranted(@NonNull String permission);
    }
}
