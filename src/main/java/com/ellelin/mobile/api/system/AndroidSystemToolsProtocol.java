/*
 * Connects native code to SystemToolsProtocol implementations through integer handles. initialize
 * stores a supplier. link takes one implementation from it, keeps it in the shared static list and
 * returns its index. Every other static entry point looks that index up and forwards the call.
 * Enum values cross as byte arrays holding a null flag and, when present, the ordinal, while maps
 * and string arrays use inherited converters. Listener arguments arrive as a pointer pair and are
 * wrapped in Native classes, whose callbacks pass the pair back to a matching native method
 * through a RenderingThreadRunner. initialize must run before the first link.
 */
package com.ellelin.mobile.api.system;

import com.ellelin.mobile.api.system.dialog.DialogResult;
import com.ellelin.mobile.api.system.dialog.DialogResultListener;
import com.ellelin.mobile.api.system.quickaction.QuickActionListener;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import unnamed.GlExceptionLogger;
import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

/**
 * The map and string-array converters used below are not declared in this class, so they come from
 * ObjectMapper.
 */
public final class AndroidSystemToolsProtocol extends ObjectMapper {

  /**
   * Public so the nested listeners share one encoding. For example, a result whose ordinal is 2
   * becomes a false flag followed by the int 2, and null becomes only a true flag with no ordinal.
   */
  public static byte[] serializeDialogResult(DialogResult result) {
    return convert_DialogResult_To_ByteArray(result);
  }

  /**
   * The flag is true for null so a reader can stop before the ordinal. writeInstallLocation and
   * writePermission keep exactly this layout, and any change here must be matched by whatever
   * decodes these bytes on the native side.
   */
  private static void writeDialogResult(DialogResult result, MemoryOutputStream out) {
    if (result == null) {
      out.writeBoolean(true);
    } else {
      out.writeBoolean(false);
      out.writeInt(result.ordinal());
    }
  }

  /**
   * Each call writes into its own MemoryOutputStream, so nothing carries over between conversions.
   */
  private static byte[] convert_DialogResult_To_ByteArray(DialogResult result) {
    MemoryOutputStream out = new MemoryOutputStream();
    writeDialogResult(result, out);
    return out.getByteArray();
  }

  private static byte[] convert_InstallLocation_To_ByteArray(InstallLocation result) {
    MemoryOutputStream out = new MemoryOutputStream();
    writeInstallLocation(result, out);
    return out.getByteArray();
  }

  private static byte[] convert_Permission_To_ByteArray(Permission result) {
    MemoryOutputStream out = new MemoryOutputStream();
    writePermission(result, out);
    return out.getByteArray();
  }

  /**
   * Returns null both for an encoded null and for a failed read, such as a truncated array where
   * readBoolean or readInt hits the end of the stream; the IOException is logged. Callers forward
   * that null to the implementation unchanged.
   */
  private static Permission convert_ByteArray_To_Permission(byte[] data) {
    try (final DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
      return readPermission(in);
    } catch (IOException e) {
      GlExceptionLogger.logException(e);
      return null;
    }
  }

  // a null flag followed by the enum ordinal
  private static Permission readPermission(DataInputStream in) throws IOException {
    if (in.readBoolean()) {
      return null;
    }
    // Ordinals must follow the declaration order of Permission on both sides. An ordinal outside
    // values() throws ArrayIndexOutOfBoundsException, which the IOException catch in the caller
    // does not take, so it propagates.
    return Permission.values()[in.readInt()];
  }

  // implementations indexed by handle; a null slot is free for reuse
  private static final List<SystemToolsProtocol> implementations = CollectionUtils.emptyList();

  /**
   * A fresh NativeQuickActionListener is built from the pointer pair. removeQuickActionListener
   * later builds another from the same pair, which equals this one by value, so both calls must
   * pass identical pointers to mean the same registration.
   */
  public static void addQuickActionListener(
      int handle, long callback_Pointer, long callback_ctxPointer) {
    final AndroidSystemToolsProtocol.NativeQuickActionListener listener =
        new AndroidSystemToolsProtocol.NativeQuickActionListener(
            callback_Pointer, callback_ctxPointer);
    // Like every forwarding method except getImplementation and unlink, this indexes the list
    // without a range check. The handle must come from link and must not have been unlinked,
    // because a freed slot holds null.
    implementations.get(handle).addQuickActionListener(listener);
  }

  public static void askForPermission(
      int handle, byte[] permission, long listener_Pointer, long listener_ctxPointer) {
    // May be null, either from an encoded null or from a failed decode.
    final Permission permission_ = convert_ByteArray_To_Permission(permission);
    final AndroidSystemToolsProtocol.NativePermissionListener listener =
        new AndroidSystemToolsProtocol.NativePermissionListener(
            listener_Pointer, listener_ctxPointer);
    implementations.get(handle).askForPermission(permission_, listener);
  }

  /**
   * The outcome is not returned; it arrives later as a boolean through
   * NativeRequestRatingListener.onShown.
   */
  public static void askRateApplication(
      int handle, long listener_Pointer, long listener_ctxPointer) {
    final AndroidSystemToolsProtocol.NativeRequestRatingListener listener =
        new AndroidSystemToolsProtocol.NativeRequestRatingListener(
            listener_Pointer, listener_ctxPointer);
    implementations.get(handle).askRateApplication(listener);
  }

  public static byte[] serializePermission(Permission result) {
    return convert_Permission_To_ByteArray(result);
  }

  /**
   * The email is forwarded unchanged. The outcome comes back through NativeLogListener, either
   * onSuccess with a log name or onError with a message.
   */
  public static void generateAndSendDeviceLogs(
      int handle, String email, long listener_Pointer, long listener_ctxPointer) {
    final AndroidSystemToolsProtocol.NativeLogListener listener =
        new AndroidSystemToolsProtocol.NativeLogListener(listener_Pointer, listener_ctxPointer);
    implementations.get(handle).generateAndSendDeviceLogs(email, listener);
  }

  /**
   * The String array from the implementation is encoded with the inherited
   * convert_StringArray_To_ByteArray before it crosses to native code.
   */
  public static byte[] getActiveQuickActions(int handle) {
    final String[] _outRetVal = implementations.get(handle).getActiveQuickActions();
    return convert_StringArray_To_ByteArray(_outRetVal);
  }

  public static String getApkPath(int handle) {
    return implementations.get(handle).getApkPath();
  }

  public static byte[] getAppIcon(int handle) {
    return implementations.get(handle).getAppIcon();
  }

  /**
   * Unlike the forwarding methods, this checks the range first. For a handle of -1, or one equal
   * to the list size, it reports the invalid handle and returns null instead of throwing. A handle
   * inside the range but already unlinked also yields null, read from the freed slot.
   */
  public static SystemToolsProtocol getImplementation(int handle) {
    if (handle >= 0 && handle < implementations.size()) {
      return implementations.get(handle);
    }
    ErrorReporter.report(CollectionUtils.format(handle, "Invalid handle: "));
    return null;
  }

  /**
   * Encoded with the same layout as permissions and dialog results: a null flag, then the ordinal
   * only when present.
   */
  public static byte[] getInstallLocation(int handle) {
    final InstallLocation _outRetVal = implementations.get(handle).getInstallLocation();
    return convert_InstallLocation_To_ByteArray(_outRetVal);
  }

  /**
   * No value is returned here; the figure is delivered through
   * NativeMemoryUsageListener.onMemoryUsageUpdated.
   */
  public static void getMemoryUsageMb(
      int handle, long listener_Pointer, long listener_ctxPointer) {
    final AndroidSystemToolsProtocol.NativeMemoryUsageListener listener =
        new AndroidSystemToolsProtocol.NativeMemoryUsageListener(
            listener_Pointer, listener_ctxPointer);
    implementations.get(handle).getMemoryUsageMb(listener);
  }

  public static long getSystemUptime(int handle) {
    return implementations.get(handle).getSystemUptime();
  }

  /**
   * A malformed permission array reaches the implementation as null (see
   * convert_ByteArray_To_Permission).
   */
  public static boolean hasPermission(int handle, byte[] permission) {
    final Permission permission_ = convert_ByteArray_To_Permission(permission);
    return implementations.get(handle).hasPermission(permission_);
  }

  /**
   * Only replaces the supplier; slots already filled by link keep their implementations. If link
   * runs before any call here, implementationSupplier is still null and calling get on it throws
   * NullPointerException.
   */
  public static void initialize(AndroidSystemToolsProtocol.Supplier supplier) {
    implementationSupplier = supplier;
  }

  public static boolean isPlatformServicesEnabled(int handle) {
    return implementations.get(handle).isPlatformServicesEnabled();
  }

  /**
   * Reuses the first freed slot before growing the list. With slots [A, null, B], indexOf(null) is
   * 1, so slot 1 is overwritten and 1 is returned. With [A, B], indexOf gives -1, the new
   * implementation is appended and 2 is returned.
   */
  public static int link() {
    int implementationId = implementations.indexOf(null);
    if (implementationId < 0) {
      // The size is read before add, so it equals the index the appended element lands on.
      implementationId = implementations.size();
      implementations.add(implementationSupplier.get());
    } else {
      implementations.set(implementationId, implementationSupplier.get());
    }
    return implementationId;
  }

  public static boolean openNotificationsSettings(int handle) {
    return implementations.get(handle).openNotificationsSettings();
  }

  public static void openReviewURL(int handle, String appURL) {
    implementations.get(handle).openReviewURL(appURL);
  }

  public static boolean openSystemSettings(int handle) {
    return implementations.get(handle).openSystemSettings();
  }

  public static void putToClipboard(int handle, String content) {
    implementations.get(handle).putToClipboard(content);
  }

  public static void removeAllQuickActions(int handle) {
    implementations.get(handle).removeAllQuickActions();
  }

  public static void removeQuickAction(int handle, String quickActionId) {
    implementations.get(handle).removeQuickAction(quickActionId);
  }

  public static void removeQuickActionListener(
      int handle, long callback_Pointer, long callback_ctxPointer) {
    final AndroidSystemToolsProtocol.NativeQuickActionListener listener =
        new AndroidSystemToolsProtocol.NativeQuickActionListener(
            callback_Pointer, callback_ctxPointer);
    implementations.get(handle).removeQuickActionListener(listener);
  }

  /**
   * Only userInfo needs decoding; the four strings are forwarded as received.
   */
  public static void setQuickAction(
      int handle,
      String quickActionId,
      String title,
      String icon,
      String shortcutId,
      byte[] userInfo) {
    // The map is decoded with the inherited converter from the byte layout native code produced.
    final Map<String, String> userInfo_ = convert_ByteArray_To_StringToStringMap(userInfo);
    implementations.get(handle).setQuickAction(quickActionId, title, icon, shortcutId, userInfo_);
  }

  public static void shareString(int handle, String content, String postTitle) {
    implementations.get(handle).shareString(content, postTitle);
  }

  /**
   * The choice the user makes arrives later through NativeDialogResultListener, encoded with
   * serializeDialogResult.
   */
  public static void showDialog(
      int handle,
      String title,
      String message,
      String okMessage,
      String cancelMessage,
      String neutralMessage,
      boolean cancelable,
      long listener_Pointer,
      long listener_ctxPointer) {
    final AndroidSystemToolsProtocol.NativeDialogResultListener listener =
        new AndroidSystemToolsProtocol.NativeDialogResultListener(
            listener_Pointer, listener_ctxPointer);
    implementations
        .get(handle)
        .showDialog(
            title, message, okMessage, cancelMessage, neutralMessage, cancelable, listener);
  }

  /**
   * The result arrives as a boolean through NativePlatformServicesCallback.onFinished rather than
   * as a return value.
   */
  public static void tryEnablingPlatformServices(
      int handle, long callback_Pointer, long callback_ctxPointer) {
    final AndroidSystemToolsProtocol.NativePlatformServicesCallback callback =
        new AndroidSystemToolsProtocol.NativePlatformServicesCallback(
            callback_Pointer, callback_ctxPointer);
    implementations.get(handle).tryEnablingPlatformServices(callback);
  }

  /**
   * Clears the slot instead of removing it so that the indexes of all other handles stay valid;
   * the next link fills it again. An out-of-range handle is reported and ignored. Unlinking the
   * same handle twice just writes null again.
   */
  public static void unlink(int handle) {
    if (handle >= 0 && handle < implementations.size()) {
      implementations.set(handle, null);
    } else {
      ErrorReporter.report(CollectionUtils.format(handle, "Invalid handle: "));
    }
  }

  public static boolean wasInstalledFromMarket(int handle) {
    return implementations.get(handle).wasInstalledFromMarket();
  }

  /**
   * Same layout as writeDialogResult; the native side decodes both the same way.
   */
  private static void writeInstallLocation(InstallLocation structValue, MemoryOutputStream out) {
    if (structValue == null) {
      out.writeBoolean(true);
    } else {
      out.writeBoolean(false);
      out.writeInt(structValue.ordinal());
    }
  }

  private static void writePermission(Permission structValue, MemoryOutputStream out) {
    if (structValue == null) {
      out.writeBoolean(true);
    } else {
      out.writeBoolean(false);
      out.writeInt(structValue.ordinal());
    }
  }

  /**
   * Written only by initialize and read by link on every call.
   */
  private static AndroidSystemToolsProtocol.Supplier implementationSupplier;

  /**
   * Called once per link; link stores whatever it returns in the slot it picks.
   */
  public interface Supplier {

    SystemToolsProtocol get();
  }

  /**
   * Holds the native pointer pair and passes both values back unchanged with each callback. equals
   * and hashCode look only at the pair, so two wrappers built from the same pointers are
   * interchangeable. The other Native classes below follow the same shape.
   */
  public static class NativeRequestRatingListener
      implements com.ellelin.mobile.api.system.RequestRatingListener {

    private final long pointer;
    private final long ctxPointer;

    public NativeRequestRatingListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof NativeRequestRatingListener)) {
        return false;
      }
      NativeRequestRatingListener other = (NativeRequestRatingListener) o;
      return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
    }

    @Override
    public int hashCode() {
      // Consistent with equals, since both values feed the hash. For small non-negative values,
      // Long.hashCode returns the value itself. So pointer 5 and ctxPointer 3 give 5 ^ 3 = 6, and
      // any pair with equal values hashes to 0.
      return java.lang.Long.hashCode(pointer) ^ java.lang.Long.hashCode(ctxPointer);
    }

    @Override
    public void onShown(final boolean shown) {
      // The native call is wrapped in a Runnable handed to a new RenderingThreadRunner, which
      // decides where and when it runs. shown is final so the Runnable can capture it.
      new RenderingThreadRunner()
          .run(
              new Runnable() {
                @Override
                public void run() {
                  RequestRatingListener_onShown(
                      NativeRequestRatingListener.this.pointer,
                      NativeRequestRatingListener.this.ctxPointer,
                      shown);
                }
              });
    }
  }

  /**
   * Value equality matters most here, because removeQuickActionListener identifies the
   * registration only by a new wrapper built from the same pair.
   */
  public static class NativeQuickActionListener implements QuickActionListener {

    private final long pointer;
    private final long ctxPointer;

    public NativeQuickActionListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof NativeQuickActionListener)) {
        return false;
      }
      NativeQuickActionListener other = (NativeQuickActionListener) o;
      return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
    }

    @Override
    public int hashCode() {
      return java.lang.Long.hashCode(pointer) ^ java.lang.Long.hashCode(ctxPointer);
    }

    @Override
    public void onFetchQuickAction(final String shortcutId, final Map<String, String> userInfo) {
      // The map is encoded before scheduling, so the Runnable captures the bytes produced at
      // callback time rather than the map itself.
      final byte[] userInfo_ = convert_StringToStringMap_To_ByteArray(userInfo);
      new RenderingThreadRunner()
          .run(
              new Runnable() {
                @Override
                public void run() {
                  QuickActionListener_onFetchQuickAction(
                      NativeQuickActionListener.this.pointer,
                      NativeQuickActionListener.this.ctxPointer,
                      shortcutId,
                      userInfo_);
                }
              });
    }
  }

  public static class NativeDialogResultListener
      implements com.ellelin.mobile.api.system.dialog.DialogResultListener {

    private final long pointer;
    private final long ctxPointer;

    public NativeDialogResultListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof NativeDialogResultListener)) {
        return false;
      }
      NativeDialogResultListener other = (NativeDialogResultListener) o;
      return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
    }

    @Override
    public int hashCode() {
      return java.lang.Long.hashCode(pointer) ^ java.lang.Long.hashCode(ctxPointer);
    }

    @Override
    public void onDialogFinished(final DialogResult dialogResult) {
      // Serialized before scheduling as well. A null result reaches native code as the lone true
      // flag.
      final byte[] dialogResult_ = serializeDialogResult(dialogResult);
      new RenderingThreadRunner()
          .run(
              new Runnable() {
                @Override
                public void run() {
                  DialogResultListener_onDialogFinished(
                      NativeDialogResultListener.this.pointer,
                      NativeDialogResultListener.this.ctxPointer,
                      dialogResult_);
                }
              });
    }
  }

  /**
   * Two callbacks share one pointer pair, so the native side sees both outcomes of a single
   * request on the same context.
   */
  public static class NativePermissionListener implements PermissionListener {

    private final long pointer;
    private final long ctxPointer;

    public NativePermissionListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof NativePermissionListener)) {
        return false;
      }
      NativePermissionListener other = (NativePermissionListener) o;
      return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
    }

    @Override
    public int hashCode() {
      return java.lang.Long.hashCode(pointer) ^ java.lang.Long.hashCode(ctxPointer);
    }

    @Override
    public void onPermissionDenied(final Permission permission, final String error) {
      // The permission is encoded with serializePermission; the error string is passed through as
      // given.
      final byte[] permission_ = serializePermission(permission);
      new RenderingThreadRunner()
          .run(
              new Runnable() {
                @Override
                public void run() {
                  PermissionListener_onPermissionDenied(
                      NativePermissionListener.this.pointer,
                      NativePermissionListener.this.ctxPointer,
                      permission_,
                      error);
                }
              });
    }

    @Override
    public void onPermissionGranted(final Permission permission) {
      // Same encoding as the denied path, so native code decodes both with one reader.
      final byte[] permission_ = serializePermission(permission);
      new RenderingThreadRunner()
          .run(
              new Runnable() {
                @Override
                public void run() {
                  PermissionListener_onPermissionGranted(
                      NativePermissionListener.this.pointer,
                      NativePermissionListener.this.ctxPointer,
                      permission_);
                }
              });
    }
  }

  /**
   * The megabyte count is an int and needs no encoding, so the Runnable captures it directly.
   */
  public static class NativeMemoryUsageListener
      implements com.ellelin.mobile.api.system.MemoryUsageListener {

    private final long pointer;
    private final long ctxPointer;

    public NativeMemoryUsageListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof NativeMemoryUsageListener)) {
        return false;
      }
      NativeMemoryUsageListener other = (NativeMemoryUsageListener) o;
      return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
    }

    @Override
    public int hashCode() {
      return java.lang.Long.hashCode(pointer) ^ java.lang.Long.hashCode(ctxPointer);
    }

    @Override
    public void onMemoryUsageUpdated(final int mb) {
      new RenderingThreadRunner()
          .run(
              new Runnable() {
                @Override
                public void run() {
                  MemoryUsageListener_onMemoryUsageUpdated(
                      NativeMemoryUsageListener.this.pointer,
                      NativeMemoryUsageListener.this.ctxPointer,
                      mb);
                }
              });
    }
  }

  /**
   * onError and onSuccess each schedule their own Runnable; neither depends on the other having
   * run.
   */
  public static class NativeLogListener implements LogListener {

    private final long pointer;
    private final long ctxPointer;

    public NativeLogListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof NativeLogListener)) {
        return false;
      }
      NativeLogListener other = (NativeLogListener) o;
      return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
    }

    @Override
    public int hashCode() {
      return java.lang.Long.hashCode(pointer) ^ java.lang.Long.hashCode(ctxPointer);
    }

    @Override
    public void onError(final String error) {
      new RenderingThreadRunner()
          .run(
              new Runnable() {
                @Override
                public void run() {
                  LogListener_onError(
                      NativeLogListener.this.pointer, NativeLogListener.this.ctxPointer, error);
                }
              });
    }

    @Override
    public void onSuccess(final String logName) {
      new RenderingThreadRunner()
          .run(
              new Runnable() {
                @Override
                public void run() {
                  LogListener_onSuccess(
                      NativeLogListener.this.pointer, NativeLogListener.this.ctxPointer, logName);
                }
              });
    }
  }

  /**
   * The boolean result is captured directly; no encoding step is needed.
   */
  public static class NativePlatformServicesCallback
      implements com.ellelin.mobile.api.system.PlatformServicesCallback {

    private final long pointer;
    private final long ctxPointer;

    public NativePlatformServicesCallback(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof NativePlatformServicesCallback)) {
        return false;
      }
      NativePlatformServicesCallback other = (NativePlatformServicesCallback) o;
      return this.pointer == other.pointer && this.ctxPointer == other.ctxPointer;
    }

    @Override
    public int hashCode() {
      return java.lang.Long.hashCode(pointer) ^ java.lang.Long.hashCode(ctxPointer);
    }

    @Override
    public void onFinished(final boolean result) {
      new RenderingThreadRunner()
          .run(
              new Runnable() {
                @Override
                public void run() {
                  PlatformServicesCallback_onFinished(
                      NativePlatformServicesCallback.this.pointer,
                      NativePlatformServicesCallback.this.ctxPointer,
                      result);
                }
              });
    }
  }

  /**
   * These native methods have their bodies in a native library. Each receives the pointer pair
   * stored in the wrapper that fired it, and its byte array arguments use the encodings defined
   * above.
   */
  public static native void RequestRatingListener_onShown(
      long pointer, long ctxPointer, boolean shown);

  public static native void QuickActionListener_onFetchQuickAction(
      long pointer, long ctxPointer, String shortcutId, byte[] userInfo);

  public static native void DialogResultListener_onDialogFinished(
      long pointer, long ctxPointer, byte[] dialogResult);

  public static native void PermissionListener_onPermissionDenied(
      long pointer, long ctxPointer, byte[] permission, String error);

  public static native void PermissionListener_onPermissionGranted(
      long pointer, long ctxPointer, byte[] permission);

  public static native void MemoryUsageListener_onMemoryUsageUpdated(
      long pointer, long ctxPointer, int mb);

  public static native void LogListener_onError(long pointer, long ctxPointer, String error);

  public static native void LogListener_onSuccess(long pointer, long ctxPointer, String logName);

  public static native void PlatformServicesCallback_onFinished(
      long pointer, long ctxPointer, boolean result);
}
