/*
 * Receives whether media volume is on, passed to native code unchanged.
 */
package com.ellelin.mobile.api.device;

public interface MediaVolumeStateListener {
    void onMediaVolumeStateChanged(boolean isMediaVolumeOn);
}
