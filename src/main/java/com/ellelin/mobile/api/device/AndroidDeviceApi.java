/*
 * Implements the device protocol on Android by reading system services, build constants, package
 * metadata and the sticky battery broadcast, and by passing volume, orientation and exit calls on
 * to NativeApp and OrientationHelper. getInfo builds one shared string map: values that stay fixed
 * while the process runs are filled on the first call, and changing readings such as battery,
 * memory, locale and uptime are written into the same map on every call. Display metrics live in
 * one DisplayMetricsData instance, and registered listeners hear about an update only when its
 * updateFrom returns true. The loading stage and the orientation listener are stored here and read
 * later by getInfo and by orientation callbacks.
 */
package com.ellelin.mobile.api.device;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.AppInstallUtils;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.android.R;
import com.ellelin.mobile.android.Utils;
import com.ellelin.mobile.platform.AndroidPreferences;
import com.ellelin.mobile.utils.ListenerList;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidDeviceApi implements DeviceApiProtocol {

    private final Log log = AndroidLog.forClass(this.getClass());

    private final Application application;
    private final DisplayMetricsData displayMetricsData = new DisplayMetricsData();
    private final ListenerList<DisplayMetricsChangedListener> displayMetricsListeners = new ListenerList<>();
    /**
     * -1 means no stage has been set, and getInfo leaves out game.user.stage while it holds -1;
     * any other value set through setGameLoadingStage is reported.
     */
    private final AtomicInteger gameLoadingStage = new AtomicInteger(-1);
    /**
     * Filled by the first getDeviceId call and reused for the rest of this object's life.
     */
    private String deviceId;
    /**
     * Created by the first getInfo call and handed back to every caller, so all callers share one
     * map and see each later refresh of its changing entries.
     */
    private Map<String, String> info;
    /**
     * Read by the OrientationHelper callback at each change, so replacing or clearing it redirects
     * callbacks without subscribing again.
     */
    private DeviceOrientationListener orientationListener;

    public AndroidDeviceApi(final Application application) {
        this.application = application;

        // Both calls register suppliers rather than values, so the protocol object and the
        // preferences are produced only when those initializers ask for them.
        AndroidDeviceApiProtocol.initialize(() -> protocolOf(this));
        AndroidPreferences.initialize(NativeApp::getPreferences);
    }

    // Accessor used by the protocol initializer callback.
    public static DeviceApiProtocol protocolOf(final AndroidDeviceApi api) {
        return api.asProtocol();
    }

    private Intent getBatteryIntent() {
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns
            // its last Intent, or null if none exists, without leaving a receiver registered; from
            // API 33 the overload that takes export flags is used.
            return application.registerReceiver(null, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            return application.registerReceiver(null, intentFilter);
        }
    }

    private float getBatteryLevel() {
        final Intent batteryIntent = getBatteryIntent();
        if (batteryIntent != null) {
            final int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            final int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The level is scaled to a percentage of the reported scale, e.g. level 45 with scale
            // 100 gives 45.0, and level 3 with scale 4 gives 75.0; with no battery Intent the
            // result is -1.0.
            return (float) level / scale * 100.0F;
        }
        return -1.0F;
    }

    private String getCPUAbi() {
        // The first entry of SUPPORTED_ABIS is the device's most preferred ABI, which can differ
        // from the ABI of the loaded native library that getABI reports.
        return Build.SUPPORTED_ABIS[0];
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();

        final ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            // Without an ActivityManager the MemoryInfo comes back unfilled, so totalMem and
            // availMem read as 0.
            activityManager.getMemoryInfo(memInfo);
        }

        return memInfo;
    }

    private PackageInfo getPackageInfo() {
        final String packageName = application.getPackageName();
        try {
            final PackageManager pm = application.getPackageManager();
            // Flags 0 asks for the basic PackageInfo only; a missing package is logged and turned
            // into null, which getAppVersion maps to "version unknown".
            return pm.getPackageInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            log.error("Package Info not found in system for package with name {}", new Object[]{packageName});
        }
        return null;
    }

    private String getPackageVersion(final String packageName) {
        try {
            final PackageManager pm = application.getPackageManager();
            final PackageInfo info = pm.getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            // A package that is not installed gives null, which putSafe then leaves out of the
            // info map.
            return null;
        }
    }

    private String getSimCountryISO() {
        final TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Returns null when the telephony service is unavailable; putSafe then keeps any value
            // stored by an earlier getInfo call.
            return telephonyManager.getSimCountryIso();
        }
        return null;
    }

    private boolean isCharging() {
        final Intent batteryIntent = getBatteryIntent();
        if (batteryIntent != null) {
            final int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // EXTRA_PLUGGED is 0 on battery power and a positive plug type when connected; a
            // missing extra reads as -1, so it also counts as not charging.
            return plugged > 0;
        }
        return false;
    }

    private boolean isHeadsetOn() {
        final AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return false;
        }

        // Without MODIFY_AUDIO_SETTINGS the output devices are not queried at all, so the result
        // is false whatever is connected.
        if (application.checkCallingOrSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            log.info("No MODIFY_AUDIO_SETTING permission. isHeadSetOn() will always return false");
            return false;
        }

        final AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);

        for (final AudioDeviceInfo device : devices) {
            // Only wired headsets, wired headphones and Bluetooth A2DP or SCO outputs count; the
            // first match returns true, and outputs such as the built-in speaker are skipped.
            if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true;
            }
        }
        return false;
    }

    private boolean isPackageInstalled(final String packageName) {
        try {
            // Presence is judged only by whether the lookup throws NameNotFoundException; the
            // returned PackageInfo is ignored.
            application.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void putInstallDiagnostics(final Map<String, String> info) {
        final ApplicationInfo appInfo = application.getApplicationInfo();

        // Split APK count (0 if not split)
        final String[] splitSourceDirs = appInfo.splitSourceDirs;
        putSafe(info, "install.split_count", String.valueOf(splitSourceDirs != null ? splitSourceDirs.length : 0));

        // Split names, comma-separated
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String[] splitNames = appInfo.splitNames;
            if (splitNames != null) {
                final StringBuilder sb = new StringBuilder();
                // Names are joined with commas and no trailing separator, e.g. ["a","b"] becomes
                // "a,b"; an empty array stores an empty string, while a null array stores no key.
                if (splitNames.length > 0) {
                    sb.append(splitNames[0]);
                    for (int i = 1; i < splitNames.length; i++) {
                        sb.append(",").append(splitNames[i]);
                    }
                }
                putSafe(info, "install.split_names", sb.toString());
            }
        }

        // Installer and package origin (API 30+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                InstallSourceInfo src = application.getPackageManager()
                        .getInstallSourceInfo(application.getPackageName());
                // Either package name may be null, and putSafe drops such entries rather than
                // storing null.
                putSafe(info, "install.initiating", src.getInitiatingPackageName());
                putSafe(info, "install.originating", src.getOriginatingPackageName());
            } catch (Exception e) {
                log.error("Install source info not available");
            }
        }

        // Debuggable state
        putSafe(info, "install.debuggable", String.valueOf(AppInstallUtils.isDebuggable(application)));

        // Google services availability and versions
        putSafe(info, "gms.available", String.valueOf(isPackageInstalled("com.google.android.gms")));
        putSafe(info, "gms.version", getPackageVersion("com.google.android.gms"));
        putSafe(info, "play.store.version", getPackageVersion("com.android.vending"));
    }

    /**
     * Null values are skipped and never overwrite, so the map holds no null values and a key keeps
     * its earlier value when a later reading returns null.
     */
    private void putSafe(final Map<String, String> map, final String key, final String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private DeviceApiProtocol asProtocol() {
        return this;
    }

    @Override
    public void addDisplayMetricsChangedListener(final DisplayMetricsChangedListener listener) {
        displayMetricsListeners.add(listener);
    }

    @Override
    public void addMediaVolumeStateListener(final MediaVolumeStateListener listener) {
        NativeApp.getVolumeChangesBroadcastReceiver().addMediaVolumeStateListener(listener);
    }

    @Override
    public void exit() {
        NativeApp.exit();
    }

    @Override
    public String getABI() {
        return NativeApp.libraryAbi();
    }

    @Override
    public String getAppVersion() {
        final PackageInfo info = getPackageInfo();
        if (info != null) {
            return info.versionName;
        } else {
            return "version unknown";
        }
    }

    @Override
    public String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getDeviceId() {
        if (deviceId == null) {
            // Reads the ANDROID_ID secure setting through its raw key.
            final String deviceAndroidId = Settings.Secure.getString(application.getContentResolver(), "android_id");

            final long m = deviceAndroidId.hashCode();
            // The hash is sign-extended into a long and used as the high half, with the bitwise
            // NOT of it shifted left 16 bits as the low half; e.g. a hash of 1 gives
            // 00000000-0000-0001-ffff-fffffffeffff, and the same ANDROID_ID always gives the same
            // UUID.
            deviceId = new UUID(m, ~(m << 16)).toString();
        }
        return deviceId;
    }

    @Override
    public DisplayMetricsData getDisplayMetricsData() {
        return displayMetricsData;
    }

    @Override
    public DeviceFormFactor getFormFactor() {
        // Checks run in this order: GPG or Chromebook gives DESKTOP first, and a foldable is
        // reported as PHONE even when the tablet resource flag is true.
        if (Utils.isAppRunningOnGPG(application) || Utils.isAppRunningOnChromebook(application)) {
            return DeviceFormFactor.DESKTOP;
        } else if (Utils.isFoldableDevice(application)) {
            return DeviceFormFactor.PHONE;
        } else if (application.getResources().getBoolean(R.bool.mf_is_tablet)) {
            return DeviceFormFactor.TABLET;
        } else {
            return DeviceFormFactor.PHONE;
        }
    }

    @Override
    public Orientation getGameInterfaceOrientation() {
        return OrientationHelper.getInstance(application).getCurrentUiOrientation();
    }

    @Override
    public Map<String, String> getInfo() {
        // Everything inside this block runs once per instance; later calls only refresh the
        // entries after it.
        if (info == null) {
            final PackageInfo info = getPackageInfo();
            final DisplayMetrics metrics = new DisplayMetrics();
            final Activity activity = AndroidModules.getContext();
            if (activity != null) {
                // With no current Activity the metrics keep their constructor values, so the
                // screen and density entries below describe no real display.
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }

            final boolean isChromebookRunning = Utils.isAppRunningOnChromebook(application);
            final boolean isGpgRunning = Utils.isAppRunningOnGPG(application);

            this.info = new HashMap<>();

            if (info != null) {
                putSafe(this.info, "android.version.name", info.versionName);
                putSafe(this.info, "android.version.code", String.valueOf(info.versionCode));
            }
            putSafe(this.info, "build.name", "klondike-2.154.1-2026-11-30-42217.android_basis_fat_remote-master");
            putSafe(this.info, "android.board", Build.BOARD);
            putSafe(this.info, "android.device", Build.DEVICE);
            putSafe(this.info, "android.product", Build.PRODUCT);
            putSafe(this.info, "android.tags", Build.TAGS);
            putSafe(this.info, "device.brand", Build.BRAND);
            putSafe(this.info, "device.model", Build.MODEL);
            // The same Build.MODEL value is stored under both model keys.
            putSafe(this.info, "device.model.identifier", Build.MODEL);
            putSafe(this.info, "device.manufacturer", Build.MANUFACTURER);
            putSafe(this.info, "device.id", getDeviceId());
            putSafe(this.info, "device.cpu.abi", getCPUAbi());
            putSafe(this.info, "android.chromium.arc", String.valueOf(isChromebookRunning));
            putSafe(this.info, "android.HPE_EXPERIENCE", String.valueOf(isGpgRunning));

            putSafe(this.info, "ram.total", String.valueOf(getMemoryInfo().totalMem));
            // Produces e.g. "14, Inc: 'abc123'" by joining the release and incremental build
            // strings.
            putSafe(this.info, "android.build.release",
                    Build.VERSION.RELEASE + ", Inc: '" + Build.VERSION.INCREMENTAL + "'");
            putSafe(this.info, "android.build.display", Build.DISPLAY);
            putSafe(this.info, "android.build.fingerprint", Build.FINGERPRINT);
            putSafe(this.info, "android.build.id", Build.ID);
            putSafe(this.info, "android.build.time", String.valueOf(Build.TIME));
            putSafe(this.info, "android.build.type", String.valueOf(Build.TYPE));

            putSafe(this.info, "android.sdk.int", String.valueOf(Build.VERSION.SDK_INT));
            putSafe(this.info, "system.version", Build.VERSION.RELEASE);
            putSafe(this.info, "system.name", "Android");
            putSafe(this.info, "platform.name", "android");

            putSafe(this.info, "system.process.id", String.valueOf(android.os.Process.myPid()));

            putSafe(this.info, "android.screen.density", String.valueOf(metrics.density));
            putSafe(this.info, "android.screen.density.dpi", String.valueOf(metrics.densityDpi));
            putSafe(this.info, "android.screen.density.scaled", String.valueOf(metrics.scaledDensity));
            putSafe(this.info, "android.screen.density.xdpi", String.valueOf(metrics.xdpi));
            putSafe(this.info, "android.screen.density.ydpi", String.valueOf(metrics.ydpi));
            putSafe(this.info, "android.screen.density.default", String.valueOf(DisplayMetrics.DENSITY_DEFAULT));
            putSafe(this.info, "android.screen.density.low", String.valueOf(DisplayMetrics.DENSITY_LOW));
            putSafe(this.info, "android.screen.density.high", String.valueOf(DisplayMetrics.DENSITY_HIGH));
            putSafe(this.info, "screen.width", String.valueOf(metrics.widthPixels));
            putSafe(this.info, "screen.height", String.valueOf(metrics.heightPixels));

            putSafe(this.info, "app.library.abi", NativeApp.libraryAbi());
            putSafe(this.info, "flexion.channel", Utils.getFlexionChannel(application));
            putSafe(this.info, "flexion.store.uri", Utils.getFlexionStoreURI(application));
            putInstallDiagnostics(this.info);
        }

        // The entries from here on are rewritten on every call, because they can change while the
        // process runs.
        putSafe(this.info, "device.sim.country.iso", getSimCountryISO());
        putSafe(this.info, "system.uptime", String.valueOf(SystemClock.uptimeMillis()));
        putSafe(this.info, "device.locale", getLocale());
        putSafe(this.info, "device.locale.country", Locale.getDefault().getCountry());
        putSafe(this.info, "device.timezone", getTimeZone());
        putSafe(this.info, "device.timezone.raw.offset", String.valueOf(getTimeZoneRawOffset()));
        putSafe(this.info, "device.lang", getDefaultLanguage());
        putSafe(this.info, "device.battery.level", String.valueOf(getBatteryLevel()));
        putSafe(this.info, "device.debugger.connected", String.valueOf(Debug.isDebuggerConnected()));
        putSafe(this.info, "device.headphones.attached", String.valueOf(isHeadsetOn()));
        putSafe(this.info, "ram.available", String.valueOf(getMemoryInfo().availMem));
        putSafe(this.info, "device.charging", String.valueOf(isCharging()));
        // Whole seconds since the epoch; integer division drops the milliseconds, e.g. 12345 ms
        // becomes 12.
        putSafe(this.info, "device.info.timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        putSafe(this.info, "device.form.factor", getFormFactor().name());
        putSafe(this.info, "crash.counter", String.valueOf(NativeApp.getCrashCounter()));
        putSafe(this.info, "thread.id", String.valueOf(NativeApp.getThreadId()));
        putSafe(this.info, "main.thread.id", String.valueOf(NativeApp.getMainThreadId()));
        final int stage = gameLoadingStage.get();
        if (stage != -1) {
            // Only written once a stage has been set; resetting the stage to -1 later does not
            // remove a value already stored.
            putSafe(this.info, "game.user.stage", String.valueOf(stage));
        }
        // Returns the cached map itself, so the caller's reference reflects later refreshes.
        return info;
    }

    @Override
    public String getInstallSource() {
        return AppInstallUtils.getInstallationSource(application);
    }

    @Override
    public String getLocale() {
        final Locale locale = Locale.getDefault();
        return locale.toString();
    }

    @Override
    public String getTimeZone() {
        // Short standard-time name of the default zone, rendered with US English, ignoring
        // daylight saving.
        return java.util.TimeZone.getDefault().getDisplayName(false, java.util.TimeZone.SHORT, java.util.Locale.US);
    }

    @Override
    public int getTimeZoneRawOffset() {
        // Offset from UTC in milliseconds with daylight saving excluded, e.g. 3600000 for UTC+1.
        return java.util.TimeZone.getDefault().getRawOffset();
    }

    @Override
    public boolean isMediaVolumeListenerAvailable() {
        return true;
    }

    @Override
    public boolean isMediaVolumeOn() {
        return NativeApp.getVolumeChangesBroadcastReceiver().isMediaVolumeOn();
    }

    @Override
    public void removeDeviceOrientationListener(final DeviceOrientationListener listener) {
        // The argument is not compared with anything; the helper subscription is dropped and the
        // stored listener cleared whichever listener is passed.
        OrientationHelper.getInstance(application).unsubscribeOrientationChanges();
        orientationListener = null;
    }

    @Override
    public void removeDisplayMetricsChangedListener(final DisplayMetricsChangedListener listener) {
        displayMetricsListeners.remove(listener);
    }

    @Override
    public void removeMediaVolumeStateListener(final MediaVolumeStateListener listener) {
        NativeApp.getVolumeChangesBroadcastReceiver().removeMediaVolumeStateListener(listener);
    }

    @Override
    public void setAsymmetricLandscapeInsetsEnabled(final boolean enabled) {
    }

    @Override
    public void setDeviceOrientationListener(final DeviceOrientationListener listener) {
        orientationListener = listener;
        final OrientationHelper.Listener orientationHelperListener = (newOrientation, oldOrientation) -> {
            final DeviceOrientationListener current = orientationListener;
            if (current != null) {
                // OrientationHelper supplies (new, old) and the protocol listener receives (old,
                // new), so the argument order is swapped here on purpose.
                current.onDeviceOrientationChanged(oldOrientation, newOrientation);
            }
        };
        // Each call subscribes a fresh helper listener; the stored field decides which protocol
        // listener receives the callbacks.
        OrientationHelper.getInstance(application).subscribeOrientationChanges(orientationHelperListener);
    }

    @Override
    public void setGameInterfaceOrientation(final Orientation orientation) {
        OrientationHelper.getInstance(application).setCurrentUiOrientation(orientation);
    }

    @Override
    public void setGameLoadingStage(final int stage) {
        gameLoadingStage.set(stage);
    }

    public void updateDisplayMetrics(final DisplayMetricsData metrics) {
        // Listeners are told only when updateFrom returns true, and they receive the argument
        // passed in, not the stored displayMetricsData.
        if (displayMetricsData.updateFrom(metrics)) {
            for (final DisplayMetricsChangedListener listener : displayMetricsListeners) {
                listener.onDisplayMetricsChanged(metrics);
            }
        }
    }

    @Override
    public String getInfo(final String key, final String safeDefault) {
        // Each lookup runs a full getInfo, refreshing every changing entry before one key is read;
        // an absent key returns safeDefault.
        final String value = getInfo().get(key);
        return value == null ? safeDefault : value;
    }

}
