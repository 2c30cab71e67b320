/*
 * Declares the device services behind each AndroidDeviceApiProtocol handle; every method has a
 * static entry point there that forwards to it.
 */
package com.ellelin.mobile.api.device;

import java.util.Map;

/**
 * The device services the engine calls through AndroidDeviceApiProtocol.
 */
public interface DeviceApiProtocol {
    void addDisplayMetricsChangedListener(DisplayMetricsChangedListener listener);

    void addMediaVolumeStateListener(MediaVolumeStateListener listener);

    void exit();

    String getABI();

    String getAppVersion();

    String getDefaultLanguage();

    String getDeviceId();

    DisplayMetricsData getDisplayMetricsData();

    DeviceFormFactor getFormFactor();

    Orientation getGameInterfaceOrientation();

    Map<String, String> getInfo();

    String getInfo(String key, String safeDefault);

    String getInstallSource();

    String getLocale();

    String getTimeZone();

    int getTimeZoneRawOffset();

    boolean isMediaVolumeListenerAvailable();

    boolean isMediaVolumeOn();

    /**
     * Receives a fresh wrapper, not the instance given to setDeviceOrientationListener, so removal
     * must go by equals rather than identity.
     */
    void removeDeviceOrientationListener(DeviceOrientationListener listener);

    void removeDisplayMetricsChangedListener(DisplayMetricsChangedListener listener);

    void removeMediaVolumeStateListener(MediaVolumeStateListener listener);

    void setAsymmetricLandscapeInsetsEnabled(boolean enabled);

    void setDeviceOrientationListener(DeviceOrientationListener listener);

    /**
     * Receives null when the bridge reads a null flag or cannot decode the bytes.
     */
    void setGameInterfaceOrientation(Orientation orientation);

    void setGameLoadingStage(int stage);
}
