/*
 * Part of the stand-in for Play Core in-app updates (com.google.android.play:app-update, not served
 * by Maven Central), under the obfuscated name the project reaches it by. The store's update service. No store is here: a run makes an update available with
 * setUpdateAvailable(versionCode); a started flexible update then downloads (DOWNLOADING, DOWNLOADED)
 * and completeUpdate installs it (INSTALLING, INSTALLED); a started update reads as in progress.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public final class bk3 {
    public static final ts1 e = new ts1("AppUpdateService");
    static final String ACTION_UPDATE = "com.google.android.play.core.install.UPDATE";
    private static final long UPDATE_SIZE = 1024 * 1024;

    private static int availableVersionCode;
    private static int installStatus = InstallStatus.UNKNOWN;
    private static boolean inProgress;

    public ik3 a = new ik3();
    private final Context context;
    private final oj3 registry;

    public bk3(Context context, oj3 registry) {
        this.context = context;
        this.registry = registry;
    }

    /** Makes a newer version of the app available in the store (0: none). */
    public static synchronized void setUpdateAvailable(int versionCode) {
        availableVersionCode = versionCode;
        installStatus = InstallStatus.UNKNOWN;
        inProgress = false;
    }

    synchronized mb info() {
        int installed = installedVersionCode();
        boolean available = availableVersionCode > installed;
        int availability = inProgress ? UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                : available ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
        PendingIntent immediate = available ? updateIntent(1) : null;
        PendingIntent flexible = available ? updateIntent(0) : null;
        long downloaded = installStatus == InstallStatus.DOWNLOADED ? UPDATE_SIZE : 0;
        return new mb(available ? availableVersionCode : installed, availability, installStatus, downloaded,
                available ? UPDATE_SIZE : 0, 0, null, immediate, flexible);
    }

    /** The user started the update flow of the given type (0 flexible, 1 immediate). */
    synchronized void start(int type) {
        inProgress = true;
        if (type == 0) {
            publish(InstallStatus.DOWNLOADING, 0);
            publish(InstallStatus.DOWNLOADED, UPDATE_SIZE);
        }
    }

    synchronized void complete(String packageName, TaskCompletionSource source) {
        e.c("completeUpdate(%s) in status %d", packageName, installStatus);
        if (installStatus != InstallStatus.DOWNLOADED) {
            source.setException(new o41(InstallErrorCode.ERROR_DOWNLOAD_NOT_PRESENT));
            return;
        }
        publish(InstallStatus.INSTALLING, UPDATE_SIZE);
        publish(InstallStatus.INSTALLED, UPDATE_SIZE);
        inProgress = false;
        source.setResult(null);
    }

    private void publish(int status, long downloaded) {
        installStatus = status;
        final InstallStateDetails state = new InstallStateDetails(status, InstallErrorCode.NO_ERROR, downloaded, UPDATE_SIZE);
        a.a().post(() -> registry.dispatch(state));
    }

    private PendingIntent updateIntent(int type) {
        Intent intent = new Intent(ACTION_UPDATE).setPackage("com.android.vending")
                .putExtra("package", context.getPackageName()).putExtra("type", type);
        return PendingIntent.getActivity(context, type, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private int installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
