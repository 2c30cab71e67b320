/*
 * Mutable snapshot delivered to InstallStateListener.onStateUpdated; setters store values as
 * given, with no checks between fields.
 */
package com.ellelin.mobile.api.inappupdates;

/**
 * An install state as sent to native code (AndroidInAppUpdatesProtocol writes the fields).
 */
public final class PlayInstallState {
    /**
     * Bytes so far; divided by totalBytesToDownload it gives progress, e.g. 300 of 1200 is 25%,
     * and a total of 0 would divide by zero.
     */
    private long bytesDownloaded;
    /**
     * null until set, as are playInstallStatus and playUpdateType.
     */
    private PlayInstallErrorCode installErrorCode;
    private long totalBytesToDownload;
    private PlayInstallStatus playInstallStatus;
    /**
     * Stored independently of playInstallStatus; nothing checks that the two agree.
     */
    private PlayUpdateType playUpdateType;

    public long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public void setBytesDownloaded(long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }

    public PlayInstallErrorCode getInstallErrorCode() {
        return installErrorCode;
    }

    public void setInstallErrorCode(PlayInstallErrorCode installErrorCode) {
        this.installErrorCode = installErrorCode;
    }

    public long getTotalBytesToDownload() {
        return totalBytesToDownload;
    }

    public void setTotalBytesToDownload(long totalBytesToDownload) {
        this.totalBytesToDownload = totalBytesToDownload;
    }

    public PlayInstallStatus getPlayInstallStatus() {
        return playInstallStatus;
    }

    public void setPlayInstallStatus(PlayInstallStatus playInstallStatus) {
        this.playInstallStatus = playInstallStatus;
    }

    public PlayUpdateType getPlayUpdateType() {
        return playUpdateType;
    }

    public void setPlayUpdateType(PlayUpdateType playUpdateType) {
        this.playUpdateType = playUpdateType;
    }
}
