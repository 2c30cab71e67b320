/*
 * Collects device, build, screen, memory, battery, audio and locale facts from the Android
 * platform into a string map keyed by dotted names. On the first request it reads the static facts
 * once and caches them in the info field: package version, build properties, CPU ABI, total RAM,
 * display metrics and process id. Every request, the first included, then overwrites the volatile
 * entries such as uptime, battery, charging, headphones, available RAM and locale. getInfo
 * flattens the map into an alternating key/value array, and getInfoByKey reads one entry after the
 * same refresh. All lookups go through the Activity passed to the constructor.
 */
package com.ellelin.mobile.android.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ellelin.mobile.android.NativeApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoProvider {
    /**
     * Built lazily by systemInfo. It stays null until the first call and is then reused and
     * mutated by every later call.
     */
    private Map<String, String> info;
    private final Activity context;

    public DeviceInfoProvider(Activity context) {
        this.context = context;
    }

    /**
     * Returns keys and values interleaved, e.g.
     * {"system.name","Android","screen.width","1080",...}. Pair order follows HashMap iteration
     * and is not fixed.
     */
    public String[] getInfo() {
        Map<String, String> info = systemInfo();
        List<String> list = new ArrayList<>(info.size());
        for (Map.Entry<String, String> entry : info.entrySet()) {
            list.add(entry.getKey());
            list.add(entry.getValue());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Refreshes all the volatile entries even though only one key is read. Returns null for a key
     * that was never stored, including one whose value was always null.
     */
    public String getInfoByKey(String key) {
        return systemInfo().get(key);
    }

    private Map<String, String> systemInfo() {
        // Static facts are read only on the first call. The display metrics are captured then, so
        // a later rotation or resize does not change screen.width or screen.height.
        if (info == null) {
            final PackageInfo pInfo = getPackageInfo();
            final DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);

            info = new HashMap<>();
            // getPackageInfo returns null when the package lookup fails, and both version keys are
            // then left out.
            if (pInfo != null) {
                putSafe(info, "android.version.name", pInfo.versionName);
                putSafe(info, "android.version.code", String.valueOf(pInfo.versionCode));
            }
            putSafe(info, "build.name", "klondike-1.52.3-2019-11-19-41136.android.etc2.release-default");
            putSafe(info, "android.board", android.os.Build.BOARD);
            putSafe(info, "android.device", android.os.Build.DEVICE);
            putSafe(info, "android.product", android.os.Build.PRODUCT);
            putSafe(info, "android.tags", android.os.Build.TAGS);
            putSafe(info, "device.brand", android.os.Build.BRAND);
            putSafe(info, "device.model", android.os.Build.MODEL);
            putSafe(info, "device.manufacturer", android.os.Build.MANUFACTURER);
            putSafe(info, "device.id", NativeApp.getDeviceId());
            putSafe(info, "device.cpu.abi", getCPUAbi());
            putSafe(info, "ram.total", String.valueOf(getMemoryInfo().totalMem));
            // Combines two build fields, e.g. release "9" and incremental "abc123" give "9, Inc:
            // 'abc123'".
            putSafe(info, "android.build.release", android.os.Build.VERSION.RELEASE + ", Inc: '" + android.os.Build.VERSION.INCREMENTAL + "'");
            putSafe(info, "android.build.display", android.os.Build.DISPLAY);
            putSafe(info, "android.build.fingerprint", android.os.Build.FINGERPRINT);
            putSafe(info, "android.build.id", android.os.Build.ID);
            putSafe(info, "android.build.time", String.valueOf(android.os.Build.TIME));
            putSafe(info, "android.build.type", String.valueOf(android.os.Build.TYPE));
            putSafe(info, "android.sdk.int", String.valueOf(android.os.Build.VERSION.SDK_INT));
            putSafe(info, "system.version", android.os.Build.VERSION.RELEASE);
            putSafe(info, "system.name", "Android");
            putSafe(info, "system.process.id", String.valueOf(android.os.Process.myPid()));
            putSafe(info, "android.screen.density", String.valueOf(dm.density));
            putSafe(info, "android.screen.density.dpi", String.valueOf(dm.densityDpi));
            putSafe(info, "android.screen.density.scaled", String.valueOf(dm.scaledDensity));
            putSafe(info, "android.screen.density.xdpi", String.valueOf(dm.xdpi));
            putSafe(info, "android.screen.density.ydpi", String.valueOf(dm.ydpi));
            putSafe(info, "android.screen.density.default", String.valueOf(DisplayMetrics.DENSITY_DEFAULT));
            putSafe(info, "android.screen.density.low", String.valueOf(DisplayMetrics.DENSITY_LOW));
            putSafe(info, "android.screen.density.high", String.valueOf(DisplayMetrics.DENSITY_HIGH));
            putSafe(info, "screen.width", String.valueOf(dm.widthPixels));
            putSafe(info, "screen.height", String.valueOf(dm.heightPixels));
        }
        // These entries are rewritten on each call. Because putSafe skips nulls, a value that
        // later reads null, such as the SIM country, keeps its previous entry.
        putSafe(info,"device.sim.country.iso", getSimCountryISO());
        putSafe(info, "system.uptime", String.valueOf(SystemClock.uptimeMillis()));
        putSafe(info, "device.locale", NativeApp.getLocale());
        putSafe(info, "device.timezone", NativeApp.getTimeZone());
        putSafe(info, "device.timezone.raw.offset", String.valueOf(NativeApp.getTimeZoneRawOffset()));
        putSafe(info, "device.lang", NativeApp.getDefaultLanguage());
        putSafe(info, "device.battery.level", String.valueOf(getBatteryLevel()));
        putSafe(info, "device.debugger.connected", String.valueOf(Debug.isDebuggerConnected()));
        putSafe(info, "device.headphones.attached", String.valueOf(isHeadsetOn()));
        putSafe(info, "ram.available", String.valueOf(getMemoryInfo().availMem));
        putSafe(info, "device.charging", String.valueOf(isCharging()));

        return info;
    }

    /**
     * Drops null values so the map never holds a null; the key is then absent or keeps its earlier
     * value.
     */
    private void putSafe(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Looks up this app's own package with no extra flags. A NameNotFoundException is swallowed
     * and reported as null.
     */
    private PackageInfo getPackageInfo() {
        final Application app = context.getApplication();
        final String packageName = app.getPackageName();
        PackageInfo pInfo = null;
        try {
            pInfo = app.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) {
            // do nothing
        }
        return pInfo;
    }

    private String getCPUAbi() {
        // From Lollipop onward the first entry of SUPPORTED_ABIS is the preferred ABI. Older
        // releases expose only the deprecated CPU_ABI field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return android.os.Build.SUPPORTED_ABIS[0];
        }
        return android.os.Build.CPU_ABI;
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        // If the ActivityManager service is unavailable, the MemoryInfo comes back unfilled, so
        // totalMem and availMem read 0.
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }
        return mi;
    }

    private float getBatteryLevel() {
        final Intent batteryIntent = getBatteryIntent();
        // Percentage from the sticky battery broadcast, e.g. level 45 of scale 100 gives 45.0.
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return ((float) level / (float) scale) * 100.0f;
    }

    private boolean isCharging() {
        final Intent batteryIntent = getBatteryIntent();
        // EXTRA_PLUGGED holds a nonzero power-source constant when plugged in, 0 on battery, and
        // the default -1 when absent, so only positive values count as charging.
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return status > 0;
    }

    private Intent getBatteryIntent() {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // last Intent without leaving a receiver registered.
        final IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        return context.registerReceiver(null, ifilter);
    }

    private String getSimCountryISO() {
        final TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Yields null only when no telephony service is available; that null leaves the map entry
        // unchanged.
        return manager != null ? manager.getSimCountryIso() : null;
    }

    private boolean isHeadsetOn() {
        final AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        // Without MODIFY_AUDIO_SETTINGS this reports false rather than querying audio routing.
        if (context.checkCallingOrSelfPermission("android.permission.MODIFY_AUDIO_SETTINGS") != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Before API 23 there is no output-device enumeration, so the legacy routing flags are
        // used. From 23 on, each output device is checked for a wired or Bluetooth headset or
        // headphone type.
        if (Build.VERSION.SDK_INT < 23) {
            return audioManager.isWiredHeadsetOn()
                    || audioManager.isBluetoothScoOn()
                    || audioManager.isBluetoothA2dpOn();
        } else {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for(AudioDeviceInfo device: devices) {
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                    || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                        return true;
                }
            }
            return false;
        }
    }
}
