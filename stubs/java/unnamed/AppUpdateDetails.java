/*
 * Part of the stand-in for Play Core in-app updates (com.google.android.play:app-update, not served
 * by Maven Central), under the obfuscated name the project reaches it by. The update info (AppUpdateInfo) as Mapper reads it.
 */
package unnamed;

import android.app.PendingIntent;

public class AppUpdateDetails {
    public final int availableVersionCode;
    public final int updateAvailability;
    public final int installStatus;
    public final long bytesDownloaded;
    public final long totalBytesToDownload;
    public final int updatePriority;
    public final Integer clientVersionStalenessDays;
    public final PendingIntent immediateUpdateIntent;
    public final PendingIntent flexibleUpdateIntent;

    public AppUpdateDetails(int availableVersionCode, int updateAvailability, int installStatus, long bytesDownloaded,
                            long totalBytesToDownload, int updatePriority, Integer clientVersionStalenessDays,
                            PendingIntent immediateUpdateIntent, PendingIntent flexibleUpdateIntent) {
        this.availableVersionCode = availableVersionCode;
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.updatePriority = updatePriority;
        this.clientVersionStalenessDays = clientVersionStalenessDays;
        this.immediateUpdateIntent = immediateUpdateIntent;
        this.flexibleUpdateIntent = flexibleUpdateIntent;
    }
}
