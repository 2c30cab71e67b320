/*
 * Serves the engine's system requests on Android, using the activity it is built with and the
 * platform services that activity reaches. Quick actions are dynamic launcher shortcuts whose
 * launch intent carries a shortcut id and string extras. fetchQuickAction unpacks that id and
 * those extras from the activity's start intent, or from any new intent the activity reports, and
 * passes them to every registered listener once at least one is registered. Device log lines are
 * collected from construction onward and uploaded on request through the network API. Dialogs,
 * clipboard writes, permission checks and most activity starts are posted to the UI thread. Some
 * results come back through listener callbacks, others as return values.
 */
package com.ellelin.mobile.api.system;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Debug;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.AppInstallUtils;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.GooglePlayStoreUtils;
import com.ellelin.mobile.android.ServerCompressedLogRequest;
import com.ellelin.mobile.api.io.Utils;
import com.ellelin.mobile.api.network.HttpResponse;
import com.ellelin.mobile.api.network.HttpResponseHandler;
import com.ellelin.mobile.api.network.errors.NetworkError;
import com.ellelin.mobile.api.system.dialog.DialogResult;
import com.ellelin.mobile.api.system.dialog.DialogResultListener;
import com.ellelin.mobile.api.system.quickaction.QuickActionListener;
import com.ellelin.mobile.utils.LogcatReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SystemToolsProtocol on Android, for the activity it is made with. Calls come from the engine's
 * thread; whatever touches the screen runs on the UI thread.
 */
public final class AndroidSystemToolsSdk implements SystemToolsProtocol {

  /** Extra of a quick action's launch intent; its other string extras are the user info. */
  static final String QUICK_ACTION_SHORTCUT_ID = "com.ellelin.mobile.QUICK_ACTION_SHORTCUT_ID";

  /**
   * Package of the store app, whose app settings page is opened when the store is installed but
   * disabled.
   */
  private static final String STORE_PACKAGE = "com.android.vending";

  private final BaseActivity activity;
  /**
   * Copy-on-write, so fetchQuickAction can iterate while listeners are added or removed from
   * another thread, or by a listener during its own callback.
   */
  private final List<QuickActionListener> quickActionListeners = new CopyOnWriteArrayList<>();
  // Collects the device log from the start, so that generateAndSendDeviceLogs has lines to send.
  private final LogcatReader logcatReader = new LogcatReader();

  public AndroidSystemToolsSdk(@NonNull BaseActivity activity) {
    this.activity = activity;
    logcatReader.start();
    // With this registration, a quick action picked while the activity already runs reaches the
    // listeners, as well as one that started it.
    activity.addNewIntentListener(this::fetchQuickAction);
  }

  @Override
  public void addQuickActionListener(QuickActionListener callback) {
    // Adding comes first because fetchQuickAction does nothing while the list is empty.
    quickActionListeners.add(callback);
    // A start from a quick action happened before anyone listened: hand it over now.
    fetchQuickAction(activity.getIntent());
  }

  @Override
  public void removeQuickActionListener(QuickActionListener callback) {
    quickActionListeners.remove(callback);
  }

  private void fetchQuickAction(Intent intent) {
    // Returns early for intents without the id extra and when nobody listens. The extra stays in
    // place, so a later addQuickActionListener can still deliver it.
    if (intent == null || intent.getStringExtra(QUICK_ACTION_SHORTCUT_ID) == null
        || quickActionListeners.isEmpty()) {
      return;
    }
    final String shortcutId = intent.getStringExtra(QUICK_ACTION_SHORTCUT_ID);
    // Removing the id makes each launch deliver once: a later call with the same intent finds no
    // id and returns, and the id never shows up in userInfo.
    intent.removeExtra(QUICK_ACTION_SHORTCUT_ID);
    final Map<String, String> userInfo = new HashMap<>();
    // Only String-valued extras are kept; extras {level: "3", count: 5} give userInfo {level=3}.
    // getExtras is not null here because the id extra was just read from it.
    for (String key : intent.getExtras().keySet()) {
      if (intent.getExtras().get(key) instanceof String) {
        userInfo.put(key, intent.getStringExtra(key));
      }
    }
    // Every listener receives the same map instance.
    for (QuickActionListener listener : quickActionListeners) {
      listener.onFetchQuickAction(shortcutId, userInfo);
    }
  }

  @Override
  public String[] getActiveQuickActions() {
    final List<String> ids = new ArrayList<>();
    // Lists the quickActionId values given to setQuickAction, not the shortcutId that listeners
    // receive.
    for (ShortcutInfo shortcut : shortcutManager().getDynamicShortcuts()) {
      ids.add(shortcut.getId());
    }
    return ids.toArray(new String[0]);
  }

  @Override
  public void removeAllQuickActions() {
    shortcutManager().removeAllDynamicShortcuts();
  }

  @Override
  public void removeQuickAction(String quickActionId) {
    shortcutManager().removeDynamicShortcuts(Collections.singletonList(quickActionId));
  }

  @Override
  public void setQuickAction(
      String quickActionId, String title, String icon, String shortcutId, Map<String, String> userInfo) {
    // An explicit intent back to this activity's own class. A shortcut intent must carry an
    // action, hence ACTION_VIEW.
    final Intent intent = new Intent(Intent.ACTION_VIEW, null, activity, activity.getClass());
    for (Map.Entry<String, String> entry : userInfo.entrySet()) {
      intent.putExtra(entry.getKey(), entry.getValue());
    }
    // Written after the user info, so a user info key equal to QUICK_ACTION_SHORTCUT_ID is
    // overwritten by shortcutId.
    intent.putExtra(QUICK_ACTION_SHORTCUT_ID, shortcutId);
    final ShortcutInfo.Builder builder =
        new ShortcutInfo.Builder(activity, quickActionId).setShortLabel(title).setIntent(intent);
    // The icon is a drawable of the app, named by the engine; an unknown name leaves it out.
    final int iconId =
        activity.getResources().getIdentifier(icon, "drawable", activity.getPackageName());
    if (iconId != 0) {
      builder.setIcon(Icon.createWithResource(activity, iconId));
    }
    // A dynamic shortcut that already has the same quickActionId is updated rather than added
    // twice.
    shortcutManager().addDynamicShortcuts(Collections.singletonList(builder.build()));
  }

  private ShortcutManager shortcutManager() {
    return activity.getSystemService(ShortcutManager.class);
  }

  @Override
  public void askForPermission(final Permission permission, final PermissionListener listener) {
    // A null permission is denied at once on the calling thread, with null passed back as the
    // permission.
    if (permission == null) {
      listener.onPermissionDenied(null, "unknown permission");
      return;
    }
    // Only the alias goes to the checker; the original enum constant is what the listener gets
    // back.
    activity.runOnUiThread(
        () ->
            PermissionChecker.check(
                activity,
                permission.getAlias(),
                new PermissionChecker.Listener() {
                  @Override
                  public void onDenied(@NonNull String alias) {
                    // The reason is always "blocked", whatever alias the checker reports.
                    listener.onPermissionDenied(permission, "blocked");
                  }

                  @Override
                  public void onGranted(@NonNull String alias) {
                    listener.onPermissionGranted(permission);
                  }
                }));
  }

  @Override
  public boolean hasPermission(Permission permission) {
    // A synchronous check that shows no prompt; null counts as not granted.
    return permission != null
        && activity.checkSelfPermission(permission.getAlias()) == PackageManager.PERMISSION_GRANTED;
  }

  /** Opens the app's page in the store; shown tells whether an app took the request. */
  @Override
  public void askRateApplication(final RequestRatingListener listener) {
    // The store URI is built from the app's own package name. onShown runs on the UI thread with
    // startIfResolved's answer, which is false when no app handles the market scheme.
    activity.runOnUiThread(
        () ->
            listener.onShown(
                startIfResolved(
                    new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())))));
  }

  @Override
  public void openReviewURL(final String appURL) {
    // The URL string is parsed as given; the caller gets no report of whether any app opened it.
    activity.runOnUiThread(() -> startIfResolved(new Intent(Intent.ACTION_VIEW, Uri.parse(appURL))));
  }

  /**
   * Sends the log collected since start to the log server under the given e-mail address. The
   * server's answer is the name it filed the log under; a failed request or an HTTP error status
   * reaches onError.
   */
  @Override
  public void generateAndSendDeviceLogs(String email, final LogListener listener) {
    final ServerCompressedLogRequest request;
    try {
      // A failure while building the request from the log dump goes to onError with the
      // exception's message, and nothing is sent.
      request = new ServerCompressedLogRequest(email, logcatReader.dump());
    } catch (IOException e) {
      listener.onError(e.getMessage());
      return;
    }
    request.closeBody();
    AndroidModules.getNetworkApi()
        .sendHttpRequest(
            request,
            new HttpResponseHandler() {
              @Override
              public void handle(HttpResponse response) {
                // The response body is decoded as UTF-8 and passed on as the log name.
                listener.onSuccess(new String(response.getResult(), StandardCharsets.UTF_8));
              }

              @Override
              public void onFailed(NetworkError error) {
                listener.onError(error.getErrorDescription());
              }
            });
  }

  @Override
  public String getApkPath() {
    return Utils.getApkPath();
  }

  /** The launcher icon (the system's default one when the app has none) as PNG. */
  @Override
  public byte[] getAppIcon() {
    final Drawable icon = activity.getPackageManager().getApplicationIcon(activity.getApplicationInfo());
    // Intrinsic sizes are -1 for drawables that have none, and createBitmap rejects sizes below 1,
    // so each side is at least one pixel. A 192×192 icon gives a 192×192 bitmap.
    final Bitmap bitmap =
        Bitmap.createBitmap(
            Math.max(icon.getIntrinsicWidth(), 1),
            Math.max(icon.getIntrinsicHeight(), 1),
            Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(bitmap);
    // The drawable is stretched over the whole bitmap so it renders at that size.
    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    icon.draw(canvas);
    final ByteArrayOutputStream png = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value 100 has no effect.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
    return png.toByteArray();
  }

  @Override
  public InstallLocation getInstallLocation() {
    final int flags = activity.getApplicationInfo().flags;
    // FLAG_EXTERNAL_STORAGE is set when the app lives on external storage; every other case
    // reports INTERNAL.
    return (flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0
        ? InstallLocation.EXTERNAL
        : InstallLocation.INTERNAL;
  }

  /** Java heap in use plus native heap allocated, in whole megabytes. */
  @Override
  public void getMemoryUsageMb(MemoryUsageListener listener) {
    final Runtime runtime = Runtime.getRuntime();
    // Java heap in use is the total minus the free heap; native heap allocations are added on top.
    final long bytes =
        runtime.totalMemory() - runtime.freeMemory() + Debug.getNativeHeapAllocatedSize();
    // Integer division truncates: 64 MiB total, 16 MiB free and 20 MiB native give 68, and 1.5 MiB
    // in all gives 1. The listener is called at once on the caller's thread.
    listener.onMemoryUsageUpdated((int) (bytes / (1024 * 1024)));
  }

  @Override
  public long getSystemUptime() {
    // Milliseconds since boot, including time spent in deep sleep.
    return SystemClock.elapsedRealtime();
  }

  /** The platform services are the store app: installed and enabled. */
  @Override
  public boolean isPlatformServicesEnabled() {
    final GooglePlayStoreUtils.GooglePlayStoreState state =
        GooglePlayStoreUtils.isGooglePlayStoreInstalledAndEnabled(activity);
    return state.isInstalled() && state.isEnabled();
  }

  /** A disabled store gets its settings page, where the user can enable it. */
  @Override
  public void tryEnablingPlatformServices(final PlatformServicesCallback callback) {
    // An enabled store reports true without opening anything.
    if (isPlatformServicesEnabled()) {
      callback.onFinished(true);
      return;
    }
    // Queried again to tell a disabled store from a missing one; a missing store opens nothing.
    if (GooglePlayStoreUtils.isGooglePlayStoreInstalledAndEnabled(activity).isInstalled()) {
      activity.runOnUiThread(
          () ->
              startIfResolved(
                  new Intent(
                      Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                      Uri.parse("package:" + STORE_PACKAGE))));
    }
    // Answers false right away, even when a settings page was opened, without waiting for the user
    // to enable the store.
    callback.onFinished(false);
  }

  @Override
  public boolean openNotificationsSettings() {
    // Unlike the methods that post to the UI thread, this starts the activity on the caller's
    // thread and returns at once whether one resolved.
    return startIfResolved(
        new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
  }

  @Override
  public boolean openSystemSettings() {
    return startIfResolved(new Intent(Settings.ACTION_SETTINGS));
  }

  /**
   * Started only when some activity resolves it, so a device without one returns false instead of
   * throwing ActivityNotFoundException.
   */
  private boolean startIfResolved(Intent intent) {
    // resolveActivity with no flags returns null when no activity matches.
    final boolean canOpen = activity.getPackageManager().resolveActivity(intent, 0) != null;
    if (canOpen) {
      activity.startActivity(intent);
    }
    return canOpen;
  }

  @Override
  public void putToClipboard(final String content) {
    // Replaces the current primary clip with content as plain text, on the UI thread.
    activity.runOnUiThread(
        () ->
            ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("Copied Text", content)));
  }

  @Override
  public void shareString(String content, String postTitle) {
    // The chooser lets the user pick the receiving app and shows postTitle as its title.
    final Intent send =
        new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
    activity.runOnUiThread(() -> activity.startActivity(Intent.createChooser(send, postTitle)));
  }

  /** A button with no text is left out; cancelling a cancelable dialog answers CANCEL. */
  @Override
  public void showDialog(
      final String title,
      final String message,
      final String okMessage,
      final String cancelMessage,
      final String neutralMessage,
      final boolean cancelable,
      final DialogResultListener listener) {
    activity.runOnUiThread(
        () -> {
          // Cancelling by back press or an outside touch works only when cancelable is true.
          final AlertDialog.Builder builder =
              new AlertDialog.Builder(activity)
                  .setTitle(title)
                  .setMessage(message)
                  .setCancelable(cancelable)
                  .setOnCancelListener(dialog -> listener.onDialogFinished(DialogResult.CANCEL));
          // A button press dismisses rather than cancels the dialog, so the cancel listener does
          // not also fire and each dialog reports one result.
          if (okMessage != null && !okMessage.isEmpty()) {
            builder.setPositiveButton(okMessage, answer(listener, DialogResult.OK));
          }
          if (cancelMessage != null && !cancelMessage.isEmpty()) {
            builder.setNegativeButton(cancelMessage, answer(listener, DialogResult.CANCEL));
          }
          if (neutralMessage != null && !neutralMessage.isEmpty()) {
            builder.setNeutralButton(neutralMessage, answer(listener, DialogResult.NEUTRAL));
          }
          builder.show();
        });
  }

  private static DialogInterface.OnClickListener answer(
      final DialogResultListener listener, final DialogResult result) {
    // The which argument is ignored; each button gets its own listener with a fixed result.
    return (dialog, which) -> listener.onDialogFinished(result);
  }

  @Override
  public boolean wasInstalledFromMarket() {
    return AppInstallUtils.wasInstalledFromMarket(activity);
  }
}
