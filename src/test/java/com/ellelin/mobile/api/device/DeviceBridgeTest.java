package com.ellelin.mobile.api.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.ellelin.mobile.android.AndroidGlView;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.api.Wire;
import com.ellelin.mobile.api.advertising.EngineLines;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;

import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The engine's device bridge, answered by AndroidDeviceApi. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {

    @Test
    public void infoVolumeMetricsAndOrientationReachTheEngine() {
        MainActivity activity = TestApp.start().get();
        // The device id is expected to derive from this Android id. The high half of the UUID is
        // the String hash, and the low half is the complement of that hash shifted left by 16.
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "a1b2c3");
        int handle = AndroidDeviceApiProtocol.link();

        long hash = "a1b2c3".hashCode();
        assertEquals(new UUID(hash, ~(hash << 16)).toString(), AndroidDeviceApiProtocol.getDeviceId(handle));
        assertEquals(NativeApp.libraryAbi(), AndroidDeviceApiProtocol.getABI(handle));
        assertEquals(TimeZone.getDefault().getRawOffset(), AndroidDeviceApiProtocol.getTimeZoneRawOffset(handle));
        // Without size qualifiers the device counts as a phone; wideScreensAreTablets covers the
        // other case.
        assertEquals(Wire.enumOf(DeviceFormFactor.PHONE), hex(AndroidDeviceApiProtocol.getFormFactor(handle)));
        // The loading stage set here is expected back in the info map as the text "3" under
        // game.user.stage.
        AndroidDeviceApiProtocol.setGameLoadingStage(handle, 3);
        Map<String, String> info = ObjectMapper.convert_ByteArray_To_StringToStringMap(AndroidDeviceApiProtocol.getInfo(handle));
        assertEquals(Build.MODEL, info.get("device.model"));
        assertEquals("PHONE", info.get("device.form.factor"));
        assertEquals("3", info.get("game.user.stage"));
        assertEquals("1.52.3", AndroidDeviceApiProtocol.getAppVersion(handle));
        assertEquals("1.52.3", info.get("android.version.name"));
        assertEquals("349", info.get("android.version.code"));
        // A missing key returns the given fallback.
        assertEquals("fallback", AndroidDeviceApiProtocol.getInfo(handle, "no.such.key", "fallback"));

        // Media volume: the receiver NativeApp registered hears the system and tells the engine.
        AudioManager audio = activity.getSystemService(AudioManager.class);
        AndroidDeviceApiProtocol.addMediaVolumeStateListener(handle, 1, 2);
        // Music-stream volume at zero, announced by a volume-changed broadcast for that stream,
        // makes the engine hear false.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.sendBroadcast(new Intent(VolumeChangesBroadcastReceiver.VOLUME_CHANGED_ACTION)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        // Idling the main looper delivers the broadcast to the receiver before the line is
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.awaitLine("MediaVolumeStateListener_onMediaVolumeStateChanged(1, 2, false)");
        assertFalse(AndroidDeviceApiProtocol.isMediaVolumeOn(handle));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // A headset-plug broadcast also triggers a recheck, which now sees volume 5, so true
        // follows.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.awaitLine("MediaVolumeStateListener_onMediaVolumeStateChanged(1, 2, true)");

        // The surface's size and density go to the engine as the GL thread reports them.
        AndroidDeviceApiProtocol.addDisplayMetricsChangedListener(handle, 3, 4);
        AndroidGlView view = BaseActivity.getViewOf(activity);
        // Reported as the GL thread would report a resize to 1080 by 1920.
        view.onSurfaceChanged(null, 1080, 1920);
        byte[] metrics = AndroidDeviceApiProtocol.getDisplayMetricsData(handle);
        TestApp.awaitLine("DisplayMetricsChangedListener_onDisplayMetricsChanged(3, 4, " + hex(metrics) + ")");
        // The payload is 33 bytes: a 00 null flag, then width, height and density dpi as four-byte
        // ints, followed by further fields.
        assertTrue(hex(metrics).startsWith("33:00" + String.format("%08x%08x%08x", 1080, 1920, activity.getResources().getDisplayMetrics().densityDpi)));

        // Orientation: the listener hears the current one, and a request turns the activity.
        AndroidDeviceApiProtocol.setDeviceOrientationListener(handle, 5, 6);
        // Registering the listener reports the current orientation at once, with portrait for both
        // values.
        TestApp.awaitLine("DeviceOrientationListener_onDeviceOrientationChanged(5, 6, " + Wire.enumOf(Orientation.PORTRAIT) + ", " + Wire.enumOf(Orientation.PORTRAIT) + ")");
        AndroidDeviceApiProtocol.setGameInterfaceOrientation(handle, AndroidDeviceApiProtocol.serializeEnum(Orientation.LANDSCAPE));
        shadowOf(Looper.getMainLooper()).idle();
        // A landscape request becomes a sensor-landscape request on the activity once the main
        // looper runs.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(Wire.enumOf(Orientation.LANDSCAPE), hex(AndroidDeviceApiProtocol.getGameInterfaceOrientation(handle)));
        AndroidDeviceApiProtocol.removeDeviceOrientationListener(handle, 5, 6);
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void wideScreensAreTablets() {
        TestApp.start();
        int handle = AndroidDeviceApiProtocol.link();

        assertEquals(Wire.enumOf(DeviceFormFactor.TABLET), hex(AndroidDeviceApiProtocol.getFormFactor(handle)));
    }

    /** Bytes as the engine stand-in prints them: length, then hex. */
    private static String hex(byte[] bytes) {
        // For example, a five-byte enum prints as "5:" followed by ten hex digits.
        return bytes.length + ":" + EngineLines.hex(bytes);
    }
}
