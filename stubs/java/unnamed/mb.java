/*
 * Part of the stand-in for Play Core in-app updates (com.google.android.play:app-update, not served
 * by Maven Central), under the obfuscated name the project reaches it by. The update info under its short field names: b availability, h the immediate and i the
 * flexible update intent (the same values AppUpdateDetails names).
 */
package unnamed;

import android.app.PendingIntent;

public final class mb extends AppUpdateDetails {
    public final int b;
    public final PendingIntent h;
    public final PendingIntent i;

    public mb(int availableVersionCode, int updateAvailability, int installStatus, long bytesDownloaded,
              long totalBytesToDownload, int updatePriority, Integer clientVersionStalenessDays,
              PendingIntent immediateUpdateIntent, PendingIntent flexibleUpdateIntent) {
        super(availableVersionCode, updateAvailability, installStatus, bytesDownloaded, totalBytesToDownload,
                updatePriority, clientVersionStalenessDays, immediateUpdateIntent, flexibleUpdateIntent);
        this.b = updateAvailability;
        this.h = immediateUpdateIntent;
        this.i = flexibleUpdateIntent;
    }
}
