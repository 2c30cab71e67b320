/*
 * Receives previous and new orientation; the native wrapper serializes both, null included.
 */
package com.ellelin.mobile.api.device;

public interface DeviceOrientationListener {
    void onDeviceOrientationChanged(Orientation oldOrientation, Orientation newOrientation);
}
