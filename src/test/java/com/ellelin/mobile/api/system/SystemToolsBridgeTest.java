/*
 * Tests call the system tools bridge through AndroidSystemToolsProtocol after link() and check its
 * effects on shadowed platform services and on the printed callback lines. Started intents are
 * read in order from the activity shadow's queue, and the package manager shadow is given resolve
 * infos so that some intents have a target. The log upload test points a system property at a
 * MockWebServer; @After clears that property and shuts the server down.
 */
package com.ellelin.mobile.api.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;

import com.ellelin.mobile.api.system.dialog.DialogResult;
import com.ellelin.mobile.api.Wire;
import com.ellelin.mobile.api.advertising.EngineLines;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The engine's system tools bridge, answered by AndroidSystemToolsSdk. */
@RunWith(RobolectricTestRunner.class)
public class SystemToolsBridgeTest {
    /**
     * The serialized permission is built once and shared by the checks and requests below.
     */
    private static final byte[] STORAGE = AndroidSystemToolsProtocol.serializePermission(Permission.WRITE_EXTERNAL_STORAGE);
    /**
     * JUnit creates a new test instance for each test, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws IOException {
        // System properties are global to the JVM, so a log address left set would reach later
        // tests.
        System.clearProperty("klondike.logUrl");
        server.shutdown();
    }

    @Test
    public void toolsAnswerTheEngine() {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidSystemToolsProtocol.link();

        AndroidSystemToolsProtocol.putToClipboard(handle, "deal #42");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("deal #42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AndroidSystemToolsProtocol.showDialog(handle, "Quit?", "Leave the game", "Yes", "No", "", true, 5, 6);
        // The negative button maps to DialogResult.CANCEL.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.awaitLine("DialogResultListener_onDialogFinished(5, 6, " + Wire.enumOf(DialogResult.CANCEL) + ")");

        // The store page of the app, once some app can show it.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // Rating opens the store page only when something can handle the intent, so a handler is
        // registered first.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, app("com.android.vending"));
        AndroidSystemToolsProtocol.askRateApplication(handle, 7, 8);
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
        TestApp.awaitLine("RequestRatingListener_onShown(7, 8, true)");

        AndroidSystemToolsProtocol.shareString(handle, "I won in 3 minutes", "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing starts a chooser that wraps the send intent in EXTRA_INTENT, and the text sits
        // on that inner intent.
        assertEquals("I won in 3 minutes", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        AndroidSystemToolsProtocol.getMemoryUsageMb(handle, 3, 4);
        // Only the start of the line is checked, because the reported memory figure varies.
        TestApp.awaitLine("MemoryUsageListener_onMemoryUsageUpdated(3, 4, ");

        // Uptime is read after this sample, so it can be no smaller than it.
        long before = SystemClock.elapsedRealtime();
        assertTrue(AndroidSystemToolsProtocol.getSystemUptime(handle) >= before);
        assertEquals(activity.getPackageCodePath(), AndroidSystemToolsProtocol.getApkPath(handle));
        // The encoded install location is compared byte for byte with five zero bytes.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0}, AndroidSystemToolsProtocol.getInstallLocation(handle));

        // The answer turns true only once the install source is the store's package.
        assertFalse(AndroidSystemToolsProtocol.wasInstalledFromMarket(handle));
        shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), "com.android.vending", "com.android.vending");
        assertTrue(AndroidSystemToolsProtocol.wasInstalledFromMarket(handle));

        // A quick action set by the engine comes back to it when the app is opened from it.
        AndroidSystemToolsProtocol.setQuickAction(handle, "daily", "Daily deal", "no_such_icon", "daily-shortcut",
                ObjectMapper.convert_StringToStringMap_To_ByteArray(Collections.singletonMap("level", "3")));
        // The active quick actions are returned as a serialized string array of their ids.
        assertArrayEquals(ObjectMapper.convert_StringArray_To_ByteArray(new String[] {"daily"}), AndroidSystemToolsProtocol.getActiveQuickActions(handle));
        // The dynamic shortcut's own intent is replayed through onNewIntent; the listener added
        // first must report the shortcut value and the serialized map.
        Intent shortcut = activity.getSystemService(android.content.pm.ShortcutManager.class).getDynamicShortcuts().get(0).getIntent();
        AndroidSystemToolsProtocol.addQuickActionListener(handle, 9, 10);
        activity.onNewIntent(shortcut);
        TestApp.awaitLine("QuickActionListener_onFetchQuickAction(9, 10, daily-shortcut, "
                + hex(ObjectMapper.convert_StringToStringMap_To_ByteArray(Collections.singletonMap("level", "3"))) + ")");
        AndroidSystemToolsProtocol.removeQuickAction(handle, "daily");
        // After removal, the list serializes as an empty string array.
        assertArrayEquals(ObjectMapper.convert_StringArray_To_ByteArray(new String[0]), AndroidSystemToolsProtocol.getActiveQuickActions(handle));
    }

    @Test
    public void settingsReviewLinkIconAndPlatformServices() {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidSystemToolsProtocol.link();

        // Nothing shows settings yet: false and nothing started; then a settings app is there.
        assertFalse(AndroidSystemToolsProtocol.openSystemSettings(handle));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), app("com.android.settings"));
        // Once an app resolves ACTION_SETTINGS, the call returns true and starts that intent.
        assertTrue(AndroidSystemToolsProtocol.openSystemSettings(handle));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        Intent review = new Intent(Intent.ACTION_VIEW, Uri.parse("https://klondike.example/review"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(review, app("com.android.chrome"));
        // The review address is opened as a VIEW intent, and the test registers a handler for it
        // first.
        AndroidSystemToolsProtocol.openReviewURL(handle, "https://klondike.example/review");
        assertEquals(review.getData(), shadowOf(activity).getNextStartedActivity().getData());

        byte[] icon = AndroidSystemToolsProtocol.getAppIcon(handle);
        // PNG data begins with a fixed signature whose bytes 1 to 3 are the ASCII letters "PNG".
        assertEquals("PNG", new String(icon, 1, 3, java.nio.charset.StandardCharsets.US_ASCII));

        // Without the store app the platform services are off and can't be enabled.
        assertFalse(AndroidSystemToolsProtocol.isPlatformServicesEnabled(handle));
        // Without the store, the attempt to enable platform services reports false.
        AndroidSystemToolsProtocol.tryEnablingPlatformServices(handle, 15, 16);
        TestApp.awaitLine("PlatformServicesCallback_onFinished(15, 16, false)");
        Wire.installPlayStore();
        assertTrue(AndroidSystemToolsProtocol.isPlatformServicesEnabled(handle));
        AndroidSystemToolsProtocol.tryEnablingPlatformServices(handle, 17, 18);
        TestApp.awaitLine("PlatformServicesCallback_onFinished(17, 18, true)");
    }

    /**
     * An activity info with a package and a name is enough for the package manager shadow to
     * resolve an intent to it.
     */
    private static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = "Main";
        return info;
    }

    @Test
    public void permissionIsCheckedAskedAndDenied() {
        MainActivity activity = TestApp.start().get();
        int handle = AndroidSystemToolsProtocol.link();

        assertFalse(AndroidSystemToolsProtocol.hasPermission(handle, STORAGE));
        // Asking starts a permission request on the activity, which the test then answers by hand.
        AndroidSystemToolsProtocol.askForPermission(handle, STORAGE, 1, 2);
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE",
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The result must use the request code of that request, or it may not be matched to the
        // pending listener.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[] {PackageManager.PERMISSION_DENIED});
        // A denial is reported with the permission's code and the state "blocked".
        TestApp.awaitLine("PermissionListener_onPermissionDenied(1, 2, " + Wire.enumOf(Permission.WRITE_EXTERNAL_STORAGE) + ", blocked)");

        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        assertTrue(AndroidSystemToolsProtocol.hasPermission(handle, STORAGE));
        // Once granted, asking reports success straight away, without a new request.
        AndroidSystemToolsProtocol.askForPermission(handle, STORAGE, 3, 4);
        TestApp.awaitLine("PermissionListener_onPermissionGranted(3, 4, " + Wire.enumOf(Permission.WRITE_EXTERNAL_STORAGE) + ")");
    }

    @Test
    public void deviceLogsGoToTheLogServerUnderTheAddress() throws Exception {
        TestApp.start();
        int handle = AndroidSystemToolsProtocol.link();
        // The upload address is read from this property, which here points at the mock server's
        // path.
        System.setProperty("klondike.logUrl", server.url("/game/log/compressed").toString());
        // Responses are served in queue order, one per upload: first a 200 response with a body,
        // then a 503.
        server.enqueue(new MockResponse().setBody("log-2026-42"));
        server.enqueue(new MockResponse().setResponseCode(503));

        AndroidSystemToolsProtocol.generateAndSendDeviceLogs(handle, "player@mail.test", 11, 12);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The given contact value is sent as a multipart part body, after a blank line and ending
        // with CRLF.
        assertTrue(request.getBody().readUtf8().contains("\r\n\r\nplayer@mail.test\r\n"));
        // The response body of a successful upload is passed to onSuccess.
        TestApp.awaitLine("LogListener_onSuccess(11, 12, log-2026-42)");

        AndroidSystemToolsProtocol.generateAndSendDeviceLogs(handle, "player@mail.test", 13, 14);
        // A non-success status fails the upload with its code in the error text.
        TestApp.awaitLine("LogListener_onError(13, 14, HTTP status 503)");
    }

    /** Bytes as the engine stand-in prints them: length, then hex. */
    private static String hex(byte[] bytes) {
        // This builds the expected payload fragment for the quick action callback line.
        return bytes.length + ":" + EngineLines.hex(bytes);
    }
}
