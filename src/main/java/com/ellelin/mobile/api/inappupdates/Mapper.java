/*
 * Translates Play Core in-app update data into the app's own Play* model objects. Each public map
 * method reads raw integer codes and fields from the Play Core object, converts the codes through
 * the private switch helpers, and copies the rest into a newly built result through its setters.
 * Any code the helpers do not list falls back to an UNKNOWN-style value instead of causing an
 * error.
 */
package com.ellelin.mobile.api.inappupdates;

import android.app.PendingIntent;

import androidx.annotation.NonNull;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import unnamed.AppUpdateDetails;
import unnamed.InstallStateDetails;

/*package-local*/
class Mapper {

    /**
     * Builds an install-state snapshot from a progress update. The InstallState is cast to
     * InstallStateDetails so its fields can be read directly, so any other InstallState
     * implementation makes the cast throw ClassCastException. The update type comes from the
     * separate parameter and is not read from the state.
     */
    @NonNull
    public PlayInstallState map(@NonNull InstallState installState, int updateType) {
        InstallStateDetails stateDetails = (InstallStateDetails) installState;
        PlayInstallStatus status = mapInstallStatus(stateDetails.installStatus);
        PlayUpdateType type;
        // Only the two Play Core type constants are recognised, and any other int, for example -1,
        // becomes UNKNOWN.
        if (updateType == AppUpdateType.FLEXIBLE) {
            type = PlayUpdateType.FLEXIBLE;
        } else if (updateType == AppUpdateType.IMMEDIATE) {
            type = PlayUpdateType.IMMEDIATE;
        } else {
            type = PlayUpdateType.UNKNOWN;
        }
        PlayInstallErrorCode errorCode = mapInstallErrorCode(stateDetails.installErrorCode);
        PlayInstallState playInstallState = new PlayInstallState();
        playInstallState.setBytesDownloaded(stateDetails.bytesDownloaded);
        playInstallState.setInstallErrorCode(errorCode);
        playInstallState.setTotalBytesToDownload(stateDetails.totalBytesToDownload);
        playInstallState.setPlayInstallStatus(status);
        playInstallState.setPlayUpdateType(type);
        return playInstallState;
    }

    /**
     * Builds the app's update-info object from an AppUpdateDetails. The caller's PlayUpdateType is
     * stored as given and is not derived from the details. Version code, byte counts, priority and
     * staleness days are copied unchanged.
     */
    @NonNull
    public PlayAppUpdateInfo map(@NonNull AppUpdateDetails appUpdateInfo, @NonNull PlayUpdateType type) {
        PlayInstallStatus installStatus = mapInstallStatus(appUpdateInfo.installStatus);
        PlayUpdateAvailability updateAvailability = mapUpdateAvailability(appUpdateInfo.updateAvailability);
        PlayAppUpdateInfo playAppUpdateInfo = new PlayAppUpdateInfo();
        playAppUpdateInfo.setAvailableVersionCode(appUpdateInfo.availableVersionCode);
        playAppUpdateInfo.setBytesDownloaded(appUpdateInfo.bytesDownloaded);
        playAppUpdateInfo.setTotalBytesToDownload(appUpdateInfo.totalBytesToDownload);
        // Whether each update flow is allowed depends only on whether its PendingIntent is
        // present. For example, a null flexible intent and a non-null immediate intent give
        // flexibleUpdateAllowed false and immediateUpdateAllowed true. The intents themselves are
        // not copied into the result.
        PendingIntent flexibleUpdateIntent = appUpdateInfo.flexibleUpdateIntent;
        playAppUpdateInfo.setFlexibleUpdateAllowed(flexibleUpdateIntent != null);
        PendingIntent immediateUpdateIntent = appUpdateInfo.immediateUpdateIntent;
        playAppUpdateInfo.setImmediateUpdateAllowed(immediateUpdateIntent != null);
        playAppUpdateInfo.setPlayInstallStatus(installStatus);
        playAppUpdateInfo.setInAppUpdateType(type);
        playAppUpdateInfo.setPlayUpdateAvailability(updateAvailability);
        playAppUpdateInfo.setUpdatePriority(appUpdateInfo.updatePriority);
        playAppUpdateInfo.setClientVersionStalenessDays(appUpdateInfo.clientVersionStalenessDays);
        return playAppUpdateInfo;
    }

    /**
     * Maps a Play Core install status code one to one onto PlayInstallStatus, and any code not
     * listed below returns UNKNOWN.
     */
    @NonNull
    private PlayInstallStatus mapInstallStatus(int installStatus) {
        switch (installStatus) {
            case InstallStatus.CANCELED:
                return PlayInstallStatus.CANCELED;
            case InstallStatus.DOWNLOADED:
                return PlayInstallStatus.DOWNLOADED;
            case InstallStatus.DOWNLOADING:
                return PlayInstallStatus.DOWNLOADING;
            case InstallStatus.FAILED:
                return PlayInstallStatus.FAILED;
            case InstallStatus.INSTALLED:
                return PlayInstallStatus.INSTALLED;
            case InstallStatus.INSTALLING:
                return PlayInstallStatus.INSTALLING;
            case InstallStatus.PENDING:
                return PlayInstallStatus.PENDING;
            default:
                return PlayInstallStatus.UNKNOWN;
        }
    }

    /**
     * Maps a Play Core install error code onto PlayInstallErrorCode. NO_ERROR keeps its meaning,
     * and any code not listed returns ERROR_UNKNOWN rather than throwing.
     */
    @NonNull
    private PlayInstallErrorCode mapInstallErrorCode(int installErrorCode) {
        switch (installErrorCode) {
            case InstallErrorCode.ERROR_API_NOT_AVAILABLE:
                return PlayInstallErrorCode.ERROR_API_NOT_AVAILABLE;
            case InstallErrorCode.ERROR_APP_NOT_OWNED:
                return PlayInstallErrorCode.ERROR_APP_NOT_OWNED;
            case InstallErrorCode.ERROR_DOWNLOAD_NOT_PRESENT:
                return PlayInstallErrorCode.ERROR_DOWNLOAD_NOT_PRESENT;
            case InstallErrorCode.ERROR_INSTALL_NOT_ALLOWED:
                return PlayInstallErrorCode.ERROR_INSTALL_NOT_ALLOWED;
            case InstallErrorCode.ERROR_INSTALL_UNAVAILABLE:
                return PlayInstallErrorCode.ERROR_INSTALL_UNAVAILABLE;
            case InstallErrorCode.ERROR_INTERNAL_ERROR:
                return PlayInstallErrorCode.ERROR_INTERNAL_ERROR;
            case InstallErrorCode.ERROR_INVALID_REQUEST:
                return PlayInstallErrorCode.ERROR_INVALID_REQUEST;
            case InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND:
                return PlayInstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND;
            case InstallErrorCode.NO_ERROR:
                return PlayInstallErrorCode.NO_ERROR;
            default:
                return PlayInstallErrorCode.ERROR_UNKNOWN;
        }
    }

    @NonNull
    private PlayUpdateAvailability mapUpdateAvailability(int updateAvailability) {
        switch (updateAvailability) {
            // The developer-triggered in-progress state is reported under the shorter name
            // UPDATE_IN_PROGRESS.
            case UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS:
                return PlayUpdateAvailability.UPDATE_IN_PROGRESS;
            case UpdateAvailability.UPDATE_AVAILABLE:
                return PlayUpdateAvailability.UPDATE_AVAILABLE;
            case UpdateAvailability.UPDATE_NOT_AVAILABLE:
                return PlayUpdateAvailability.UPDATE_NOT_AVAILABLE;
            default:
                return PlayUpdateAvailability.UNKNOWN;
        }
    }

}
