/*
 * Outcome callbacks for starting an update; each callback names the PlayUpdateType it concerns.
 */
package com.ellelin.mobile.api.inappupdates;

public interface StartUpdateListener {
    void onFailed(PlayUpdateType playUpdateType);
    void onNeedToRequestAppUpdateInfo(PlayUpdateType playUpdateType);
    void onPlayUpdateTypeIsNotAllowed(PlayUpdateType playUpdateType);
    void onSuccess(PlayUpdateType playUpdateType);
}
