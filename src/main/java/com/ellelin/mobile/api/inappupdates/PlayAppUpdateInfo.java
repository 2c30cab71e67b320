/*
 * Plain holder whose setters store values as given, read through the getters once the info reaches
 * RequestAppUpdateInfoListener.onSuccess. Nothing ties fields together: the two allowed flags are
 * set independently, and bytesDownloaded is never compared with totalBytesToDownload.
 */
package com.ellelin.mobile.api.inappupdates;

/**
 * Update info as sent to native code (AndroidInAppUpdatesProtocol writes the fields).
 */
public final class PlayAppUpdateInfo {
    /**
     * 0 until set; the boolean fields likewise start false.
     */
    private int availableVersionCode;
    /**
     * Bytes downloaded so far; with totalBytesToDownload it gives progress, e.g. 512 of 2048 is
     * 25%, and a total of 0 would divide by zero.
     */
    private long bytesDownloaded;
    private long totalBytesToDownload;
    private boolean flexibleUpdateAllowed;
    private boolean immediateUpdateAllowed;
    /**
     * The three enum fields are null until set; their values reach native code by ordinal, so
     * reordering a constant changes what native code reads.
     */
    private PlayInstallStatus playInstallStatus;
    private PlayUpdateAvailability playUpdateAvailability;
    private PlayUpdateType inAppUpdateType;
    private int updatePriority;
    /**
     * Boxed so it can hold null, which stays distinct from 0 days.
     */
    private Integer clientVersionStalenessDays;

    public int getAvailableVersionCode() {
        return availableVersionCode;
    }

    public void setAvailableVersionCode(int availableVersionCode) {
        this.availableVersionCode = availableVersionCode;
    }

    public long getBytesDownloaded() {
        return bytesDownloaded;
    }

    public void setBytesDownloaded(long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }

    public long getTotalBytesToDownload() {
        return totalBytesToDownload;
    }

    public void setTotalBytesToDownload(long totalBytesToDownload) {
        this.totalBytesToDownload = totalBytesToDownload;
    }

    public boolean getFlexibleUpdateAllowed() {
        return flexibleUpdateAllowed;
    }

    public void setFlexibleUpdateAllowed(boolean flexibleUpdateAllowed) {
        this.flexibleUpdateAllowed = flexibleUpdateAllowed;
    }

    public boolean getImmediateUpdateAllowed() {
        return immediateUpdateAllowed;
    }

    public void setImmediateUpdateAllowed(boolean immediateUpdateAllowed) {
        this.immediateUpdateAllowed = immediateUpdateAllowed;
    }

    public PlayInstallStatus getPlayInstallStatus() {
        return playInstallStatus;
    }

    public void setPlayInstallStatus(PlayInstallStatus playInstallStatus) {
        this.playInstallStatus = playInstallStatus;
    }

    public PlayUpdateAvailability getPlayUpdateAvailability() {
        return playUpdateAvailability;
    }

    public void setPlayUpdateAvailability(PlayUpdateAvailability playUpdateAvailability) {
        this.playUpdateAvailability = playUpdateAvailability;
    }

    public PlayUpdateType getInAppUpdateType() {
        return inAppUpdateType;
    }

    public void setInAppUpdateType(PlayUpdateType inAppUpdateType) {
        this.inAppUpdateType = inAppUpdateType;
    }

    public int getUpdatePriority() {
        return updatePriority;
    }

    public void setUpdatePriority(int updatePriority) {
        this.updatePriority = updatePriority;
    }

    /**
     * Can return null; assigning it to an int unboxes it and throws NullPointerException.
     */
    public Integer getClientVersionStalenessDays() {
        return clientVersionStalenessDays;
    }

    public void setClientVersionStalenessDays(Integer clientVersionStalenessDays) {
        this.clientVersionStalenessDays = clientVersionStalenessDays;
    }
}
