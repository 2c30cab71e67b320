/*
 * Part of the stand-in for Play Core in-app updates (com.google.android.play:app-update, not served
 * by Maven Central), under the obfuscated name the project reaches it by. The install state as Mapper reads it.
 */
package unnamed;

import com.google.android.play.core.install.InstallState;

public final class InstallStateDetails extends InstallState {
    public final int installStatus;
    public final int installErrorCode;
    public final long bytesDownloaded;
    public final long totalBytesToDownload;

    public InstallStateDetails(int installStatus, int installErrorCode, long bytesDownloaded, long totalBytesToDownload) {
        this.installStatus = installStatus;
        this.installErrorCode = installErrorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
    }
}
