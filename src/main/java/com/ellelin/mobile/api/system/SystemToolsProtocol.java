/*
 * Declares the system operations the engine needs from the platform: quick actions (launcher
 * shortcuts and their listeners), permissions, store rating and review links, device log upload,
 * facts about the app and device, store services, settings pages, the clipboard, sharing and
 * native dialogs. Operations that depend on the user or the network report through listeners or
 * callbacks, while most simple facts are returned directly. Quick actions have two ids: one names
 * the shortcut, the other is delivered to listeners.
 */
package com.ellelin.mobile.api.system;

import com.ellelin.mobile.api.system.dialog.DialogResultListener;
import com.ellelin.mobile.api.system.quickaction.QuickActionListener;

import java.util.Map;

/** System services the engine reaches through AndroidSystemToolsProtocol. */
public interface SystemToolsProtocol {

  void addQuickActionListener(QuickActionListener callback);

  void askForPermission(Permission permission, PermissionListener listener);

  void askRateApplication(RequestRatingListener listener);

  void generateAndSendDeviceLogs(String email, LogListener listener);

  String[] getActiveQuickActions();

  String getApkPath();

  byte[] getAppIcon();

  InstallLocation getInstallLocation();

  void getMemoryUsageMb(MemoryUsageListener listener);

  long getSystemUptime();

  boolean hasPermission(Permission permission);

  boolean isPlatformServicesEnabled();

  boolean openNotificationsSettings();

  void openReviewURL(String appURL);

  boolean openSystemSettings();

  void putToClipboard(String content);

  void removeAllQuickActions();

  void removeQuickAction(String quickActionId);

  void removeQuickActionListener(QuickActionListener callback);

  void setQuickAction(
      String quickActionId, String title, String icon, String shortcutId, Map<String, String> userInfo);

  void shareString(String content, String postTitle);

  void showDialog(
      String title,
      String message,
      String okMessage,
      String cancelMessage,
      String neutralMessage,
      boolean cancelable,
      DialogResultListener listener);

  void tryEnablingPlatformServices(PlatformServicesCallback callback);

  boolean wasInstalledFromMarket();
}
