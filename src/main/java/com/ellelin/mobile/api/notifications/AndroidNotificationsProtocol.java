/*
 * Lets native code drive Java notification objects through integer handles. initialize() stores a
 * Supplier, and link() asks it for a new NotificationsProtocol, keeps it in a static list and
 * returns its index as the handle. Each static forwarding method takes that handle, looks up the
 * instance and calls it. Results that arrive later go back through the Native* wrapper classes:
 * each holds a pair of native longs, turns enum results into bytes and makes the matching native
 * call inside a Runnable given to RenderingThreadRunner. initialize must run before link, and
 * unlink clears a slot so that a later link can reuse it.
 */
package com.ellelin.mobile.api.notifications;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

/**
 * Extends ObjectMapper, whose static converters turn int arrays and string maps into bytes and
 * back for the native side.
 */
public final class AndroidNotificationsProtocol extends ObjectMapper {

    /**
     * Set only by initialize. link() calls get() on it, so a link before any initialize
     * dereferences a null field and throws NullPointerException.
     */
    private static Supplier implementationSupplier;
    /**
     * Handle registry: a handle is a list index. A null entry marks a slot freed by unlink that
     * link may fill again.
     */
    private static List<NotificationsProtocol> implementations = CollectionUtils.newList();

    /**
     * Range-checked lookup. An out-of-range handle reports an error and returns null. A freed slot
     * that is still in range also gives null, but without any report.
     */
    public static NotificationsProtocol getImplementation(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            return implementations.get(handle);
        } else {
            // The error text is built from the handle value through CollectionUtils.concat; no
            // exception is thrown, so callers must be ready for the null return.
            ErrorReporter.reportError(CollectionUtils.concat(handle, "Invalid handle: "));
            return null;
        }
    }

    /**
     * Replaces the supplier for later link calls only. Instances already in the registry stay as
     * they are.
     */
    public static void initialize(Supplier implementationSupplier) {
        AndroidNotificationsProtocol.implementationSupplier = implementationSupplier;
    }

    /**
     * Finds the first freed slot, or appends. With [A, null, C], indexOf(null) is 1, so slot 1
     * gets a new instance and 1 is returned. With [A, B] there is no null, so the handle is size()
     * = 2 and the instance is appended.
     */
    public static int link() {
        // Reuse a slot freed by unlink() before growing the list.
        int handle = implementations.indexOf(null);
        if (handle < 0) {
            // The size is read before add(), so the returned handle equals the index the new
            // element lands at.
            handle = implementations.size();
            implementations.add(implementationSupplier.get());
            return handle;
        }

        implementations.set(handle, implementationSupplier.get());
        return handle;
    }

    /**
     * Nulls the slot instead of removing it, so the indices, and therefore the handles, of every
     * later instance do not shift. Unlinking the same handle twice just writes null again, with no
     * report.
     */
    public static void unlink(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            implementations.set(handle, null);
        } else {
            ErrorReporter.reportError(CollectionUtils.concat(handle, "Invalid handle: "));
        }
    }

    /**
     * Enum wire format: a boolean null flag, then the ordinal only when the value is present. A
     * null status writes just true; the second constant writes false followed by the int 1.
     */
    private static byte[] convert_AuthorizationStatus_To_ByteArray(final AuthorizationStatus value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeAuthorizationStatus(value, stream);
        return stream.getByteArray();
    }
    /**
     * The ordinal goes on the wire, so reordering or inserting constants in AuthorizationStatus
     * changes the meaning of values the native side already relies on.
     */
    private static void writeAuthorizationStatus(final AuthorizationStatus value, final MemoryOutputStream stream) {
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        }
    }
    /**
     * Public entry point used by NativeAuthorizationStatusCompletionHandler before it posts its
     * callback.
     */
    public static byte[] authorizationStatusToByteArray(final AuthorizationStatus value) {
        return convert_AuthorizationStatus_To_ByteArray(value);
    }
    /**
     * Same null-flag-plus-ordinal encoding as the AuthorizationStatus path, applied to
     * NotificationPreviewsStatus.
     */
    private static byte[] convert_NotificationPreviewsStatus_To_ByteArray(final NotificationPreviewsStatus value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeNotificationPreviewsStatus(value, stream);
        return stream.getByteArray();
    }
    /**
     * The output is ordinal-based, so the order of NotificationPreviewsStatus constants is part of
     * the format.
     */
    private static void writeNotificationPreviewsStatus(final NotificationPreviewsStatus value, final MemoryOutputStream stream) {
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        }
    }
    /**
     * Used by NativePreviewStatusCompletionHandler to encode its result.
     */
    public static byte[] notificationPreviewsStatusToByteArray(final NotificationPreviewsStatus value) {
        return convert_NotificationPreviewsStatus_To_ByteArray(value);
    }
    /**
     * Same null-flag-plus-ordinal encoding, here for NotificationStatus, the type every setting
     * query reports.
     */
    private static byte[] convert_NotificationStatus_To_ByteArray(final NotificationStatus value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeNotificationStatus(value, stream);
        return stream.getByteArray();
    }
    /**
     * The native side reads the flag first and expects an int only after false.
     */
    private static void writeNotificationStatus(final NotificationStatus value, final MemoryOutputStream stream) {
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        }
    }
    /**
     * Used by NativeSettingCompletionHandler for alert, badge, critical-alert and sound settings
     * alike.
     */
    public static byte[] notificationStatusToByteArray(final NotificationStatus value) {
        return convert_NotificationStatus_To_ByteArray(value);
    }
    /**
     * Encodes NotificationsError for the three onFail callbacks. A null error still yields a valid
     * one-flag payload.
     */
    private static byte[] convert_NotificationsError_To_ByteArray(final NotificationsError value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        writeNotificationsError(value, stream);
        return stream.getByteArray();
    }
    /**
     * The ordinal comes from NotificationsError, so adding or moving its constants changes the
     * error codes seen natively.
     */
    private static void writeNotificationsError(final NotificationsError value, final MemoryOutputStream stream) {
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        }
    }
    /**
     * Called by the registration and schedule wrappers while still on the thread that reported the
     * failure.
     */
    public static byte[] notificationsErrorToByteArray(final NotificationsError value) {
        return convert_NotificationsError_To_ByteArray(value);
    }

    /**
     * Unlike getImplementation, the forwarding methods do no range check. The handle must come
     * from link and must not have been unlinked: a freed slot yields null and the call throws
     * NullPointerException.
     */
    public static void cancelAllLocalNotifications(int handle) {
        implementations.get(handle).cancelAllLocalNotifications();
    }

    /**
     * Returns the implementation's result unchanged.
     */
    public static boolean cancelLocalNotification(int handle, int notificationUid) {
        return implementations.get(handle).cancelLocalNotification(notificationUid);
    }

    /**
     * The string result goes back to native code as is, including null if the implementation
     * returns null.
     */
    public static String getLocalNotificationIcon(int handle, int notificationUid) {
        return implementations.get(handle).getLocalNotificationIcon(notificationUid);
    }

    public static String getLocalNotificationMessage(int handle, int notificationUid) {
        return implementations.get(handle).getLocalNotificationMessage(notificationUid);
    }

    /**
     * The time is passed through unconverted; its unit is whatever the implementation uses.
     */
    public static long getLocalNotificationTime(int handle, int notificationUid) {
        return implementations.get(handle).getLocalNotificationTime(notificationUid);
    }

    public static String getLocalNotificationTitle(int handle, int notificationUid) {
        return implementations.get(handle).getLocalNotificationTitle(notificationUid);
    }

    /**
     * The native pointer pair is wrapped in a listener, and the user info comes back later through
     * NotificationUserInfoListener_onSuccess instead of as a return value.
     */
    public static void getLocalNotificationUserInfo(int handle, int notificationUid, long pointer, long ctxPointer) {
        NotificationUserInfoListener l_listener = new NativeNotificationUserInfoListener(pointer, ctxPointer);
        implementations.get(handle).getLocalNotificationUserInfo(notificationUid, l_listener);
    }

    /**
     * The int array from the implementation is serialized to bytes by ObjectMapper before it
     * crosses to native code.
     */
    public static byte[] getLocalNotifications(int handle) {
        return ObjectMapper.convert_IntArray_To_ByteArray(implementations.get(handle).getLocalNotifications());
    }

    /**
     * Asynchronous query: a fresh NativeSettingCompletionHandler carries the caller's pointers and
     * later reports an encoded NotificationStatus.
     */
    public static void getNotificationAlertSetting(int handle, long pointer, long ctxPointer) {
        SettingCompletionHandler l_completionHandler = new NativeSettingCompletionHandler(pointer, ctxPointer);
        implementations.get(handle).getNotificationAlertSetting(l_completionHandler);
    }

    /**
     * The authorization result comes back through the native handleAuthorizationStatus call with
     * the null-flag encoding.
     */
    public static void getNotificationAuthorizationStatus(int handle, long pointer, long ctxPointer) {
        AuthorizationStatusCompletionHandler l_completionHandler = new NativeAuthorizationStatusCompletionHandler(pointer, ctxPointer);
        implementations.get(handle).getNotificationAuthorizationStatus(l_completionHandler);
    }

    /**
     * Shares the setting handler type, so the native callback cannot tell from the type alone
     * which setting it receives; the pointer pair has to say which.
     */
    public static void getNotificationBadgeSetting(int handle, long pointer, long ctxPointer) {
        SettingCompletionHandler l_completionHandler = new NativeSettingCompletionHandler(pointer, ctxPointer);
        implementations.get(handle).getNotificationBadgeSetting(l_completionHandler);
    }

    /**
     * Same handler pattern as the other setting queries.
     */
    public static void getNotificationCriticalAlertSetting(int handle, long pointer, long ctxPointer) {
        SettingCompletionHandler l_completionHandler = new NativeSettingCompletionHandler(pointer, ctxPointer);
        implementations.get(handle).getNotificationCriticalAlertSetting(l_completionHandler);
    }

    /**
     * Uses the preview-specific handler, because the result is a NotificationPreviewsStatus and
     * not a NotificationStatus.
     */
    public static void getNotificationPreviewsSetting(int handle, long pointer, long ctxPointer) {
        PreviewStatusCompletionHandler l_completionHandler = new NativePreviewStatusCompletionHandler(pointer, ctxPointer);
        implementations.get(handle).getNotificationPreviewsSetting(l_completionHandler);
    }

    /**
     * Same handler pattern as the other setting queries.
     */
    public static void getNotificationSoundSetting(int handle, long pointer, long ctxPointer) {
        SettingCompletionHandler l_completionHandler = new NativeSettingCompletionHandler(pointer, ctxPointer);
        implementations.get(handle).getNotificationSoundSetting(l_completionHandler);
    }

    /**
     * Synchronous pass-through of the mute flag.
     */
    public static void muteReceiver(int handle, boolean mute) {
        implementations.get(handle).muteReceiver(mute);
    }

    /**
     * Success or failure arrives later through the LocalRegistrationListener native callbacks tied
     * to this pointer pair.
     */
    public static void registerLocalNotifications(int handle, long pointer, long ctxPointer) {
        LocalRegistrationListener l_completionHandler = new NativeLocalRegistrationListener(pointer, ctxPointer);
        implementations.get(handle).registerLocalNotifications(l_completionHandler);
    }

    /**
     * On success the device token comes back as a plain String, and on failure as an encoded error
     * plus a message.
     */
    public static void registerRemoteNotification(int handle, long pointer, long ctxPointer) {
        RemoteRegistrationListener l_completionHandler = new NativeRemoteRegistrationListener(pointer, ctxPointer);
        implementations.get(handle).registerRemoteNotification(l_completionHandler);
    }

    /**
     * A new wrapper is built for removal. It can still match the one registered by
     * setNotificationAppStartListener because the wrappers' equals and hashCode compare the two
     * pointers, not object identity.
     */
    public static void removeNotificationAppStartListener(int handle, long pointer, long ctxPointer) {
        NotificationAppStartListener l_listener = new NativeNotificationAppStartListener(pointer, ctxPointer);
        implementations.get(handle).removeNotificationAppStartListener(l_listener);
    }

    /**
     * The user info arrives as bytes and is decoded into a String map by ObjectMapper before
     * scheduling.
     */
    public static void scheduleLocalNotification(int handle, byte[] userInfo, long pointer, long ctxPointer) {
        Map<String, String> l_userInfo = ObjectMapper.convert_ByteArray_To_StringToStringMap(userInfo);
        ScheduleListener l_listener = new NativeScheduleListener(pointer, ctxPointer);
        implementations.get(handle).scheduleLocalNotification(l_userInfo, l_listener);
    }

    /**
     * Overload taking explicit fields. The result uid or the error comes back through the same
     * ScheduleListener native callbacks.
     */
    public static void scheduleLocalNotification(int handle, int notificationUid, long triggerTime, String id, String body, String tickerText, long pointer, long ctxPointer) {
        ScheduleListener l_listener = new NativeScheduleListener(pointer, ctxPointer);
        implementations.get(handle).scheduleLocalNotification(notificationUid, triggerTime, id, body, tickerText, l_listener);
    }
    /**
     * Registers a wrapper for these pointers. Removal works by passing the same pointer pair to
     * removeNotificationAppStartListener.
     */
    public static void setNotificationAppStartListener(int handle, long pointer, long ctxPointer) {
        NotificationAppStartListener l_listener = new NativeNotificationAppStartListener(pointer, ctxPointer);
        implementations.get(handle).setNotificationAppStartListener(l_listener);
    }

    /**
     * Factory called by link, once per link.
     */
    public interface Supplier {
        NotificationsProtocol get();
    }

    /**
     * Native entry points, one per callback. Each gets back the pointer pair captured when the
     * request was made, so the native side can find its waiting caller.
     */
    public static native void AuthorizationStatusCompletionHandler_handleAuthorizationStatus(long pointer, long ctxPointer, byte[] authorizationStatus);
    public static native void LocalRegistrationListener_onFail(long pointer, long ctxPointer, byte[] error, String errorMessage);
    public static native void LocalRegistrationListener_onSuccess(long pointer, long ctxPointer);
    public static native void NotificationAppStartListener_onStartFromNotification(long pointer, long ctxPointer, byte[] notificationData);
    public static native void NotificationUserInfoListener_onSuccess(long pointer, long ctxPointer, byte[] userInfo);
    public static native void PreviewStatusCompletionHandler_handlePreviewStatus(long pointer, long ctxPointer, byte[] notificationPreviewsStatus);
    public static native void RemoteRegistrationListener_onFail(long pointer, long ctxPointer, byte[] error, String errorMessage);
    public static native void RemoteRegistrationListener_onSuccess(long pointer, long ctxPointer, String deviceToken);
    public static native void ScheduleListener_onFail(long pointer, long ctxPointer, byte[] error, String errorMessage);
    public static native void ScheduleListener_onSuccess(long pointer, long ctxPointer, int uid);
    public static native void SettingCompletionHandler_handleSettingStatus(long pointer, long ctxPointer, byte[] notificationStatus);

    /**
     * Pairs a native callback target with its context. Both longs are fixed at construction and
     * are only handed back, never dereferenced, in Java.
     */
    public static class NativeLocalRegistrationListener implements LocalRegistrationListener {
        
        private final long pointer;
        private final long ctxPointer;

        public NativeLocalRegistrationListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Static accessors, called from inside the anonymous Runnables through the outer-instance
         * reference.
         */
        public static long getPointer(final NativeLocalRegistrationListener self) {
            return self.pointer;
        }

        public static long getCtxPointer(final NativeLocalRegistrationListener self) {
            return self.ctxPointer;
        }

        /**
         * Value equality on both longs. Two wrappers created for the same native pair are
         * interchangeable in collections.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeLocalRegistrationListener) {
                NativeLocalRegistrationListener other = (NativeLocalRegistrationListener) o;
                return this.pointer == other.pointer
                    && this.ctxPointer == other.ctxPointer
                    ;
            }
            return false;
        }

        /**
         * XOR of the two Long hashes. Long.hashCode(x) is (int)(x ^ (x >>> 32)), so pointer 5 and
         * ctxPointer 3 give 5 ^ 3 = 6, and equal pointers give 0.
         */
        @Override
        public int hashCode() {
            int result = Long.hashCode(pointer);
            result ^= Long.hashCode(ctxPointer);
            return result;
        }
        
        /**
         * The error is encoded before posting, so the Runnable captures only the bytes and the
         * message string.
         */
        @Override
        public void onFail(final NotificationsError error, final String errorMessage) {
            byte[] l_error = notificationsErrorToByteArray(error);
            // The native call is made from a Runnable handed to a new RenderingThreadRunner, not
            // inline in onFail.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    LocalRegistrationListener_onFail(getPointer(NativeLocalRegistrationListener.this), getCtxPointer(NativeLocalRegistrationListener.this), l_error, errorMessage);
                }
            });
        }
        
        @Override
        public void onSuccess() {
            // There is no payload, so only the pointer pair goes to the native success callback.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    LocalRegistrationListener_onSuccess(getPointer(NativeLocalRegistrationListener.this), getCtxPointer(NativeLocalRegistrationListener.this));
                }
            });
        }
    }
    /**
     * Same wrapper pattern as the local registration listener, carrying the pointer pair for
     * remote registration results.
     */
    public static class NativeRemoteRegistrationListener implements RemoteRegistrationListener {
        
        private final long pointer;
        private final long ctxPointer;

        public NativeRemoteRegistrationListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getPointer(final NativeRemoteRegistrationListener self) {
            return self.pointer;
        }

        public static long getCtxPointer(final NativeRemoteRegistrationListener self) {
            return self.ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeRemoteRegistrationListener) {
                NativeRemoteRegistrationListener other = (NativeRemoteRegistrationListener) o;
                return this.pointer == other.pointer
                    && this.ctxPointer == other.ctxPointer
                    ;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Same XOR hash as the other wrappers; it stays consistent with equals because both
            // use only the two pointers.
            int result = Long.hashCode(pointer);
            result ^= Long.hashCode(ctxPointer);
            return result;
        }
        
        @Override
        public void onFail(final NotificationsError error, final String errorMessage) {
            // The error is encoded on the reporting thread; the message string is passed through
            // unchanged.
            byte[] l_error = notificationsErrorToByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    RemoteRegistrationListener_onFail(getPointer(NativeRemoteRegistrationListener.this), getCtxPointer(NativeRemoteRegistrationListener.this), l_error, errorMessage);
                }
            });
        }
        
        @Override
        public void onSuccess(final String deviceToken) {
            // The device token goes to the native side unconverted, inside the posted Runnable.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    RemoteRegistrationListener_onSuccess(getPointer(NativeRemoteRegistrationListener.this), getCtxPointer(NativeRemoteRegistrationListener.this), deviceToken);
                }
            });
        }
    }
    /**
     * Wraps the pointer pair for both scheduleLocalNotification overloads.
     */
    public static class NativeScheduleListener implements ScheduleListener {
        
        private final long pointer;
        private final long ctxPointer;

        public NativeScheduleListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getPointer(final NativeScheduleListener self) {
            return self.pointer;
        }

        public static long getCtxPointer(final NativeScheduleListener self) {
            return self.ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeScheduleListener) {
                NativeScheduleListener other = (NativeScheduleListener) o;
                return this.pointer == other.pointer
                    && this.ctxPointer == other.ctxPointer
                    ;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(pointer);
            result ^= Long.hashCode(ctxPointer);
            return result;
        }
        
        @Override
        public void onFail(final NotificationsError error, final String errorMessage) {
            // Same error encoding as the registration listeners.
            byte[] l_error = notificationsErrorToByteArray(error);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    ScheduleListener_onFail(getPointer(NativeScheduleListener.this), getCtxPointer(NativeScheduleListener.this), l_error, errorMessage);
                }
            });
        }
        
        @Override
        public void onSuccess(final int uid) {
            // The uid is an int and needs no conversion; it is captured directly by the Runnable.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    ScheduleListener_onSuccess(getPointer(NativeScheduleListener.this), getCtxPointer(NativeScheduleListener.this), uid);
                }
            });
        }
    }
    /**
     * Value-equal wrappers let removeNotificationAppStartListener find the registered listener by
     * its pointers.
     */
    public static class NativeNotificationAppStartListener implements NotificationAppStartListener {
        
        private final long pointer;
        private final long ctxPointer;

        public NativeNotificationAppStartListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getPointer(final NativeNotificationAppStartListener self) {
            return self.pointer;
        }

        public static long getCtxPointer(final NativeNotificationAppStartListener self) {
            return self.ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeNotificationAppStartListener) {
                NativeNotificationAppStartListener other = (NativeNotificationAppStartListener) o;
                return this.pointer == other.pointer
                    && this.ctxPointer == other.ctxPointer
                    ;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(pointer);
            result ^= Long.hashCode(ctxPointer);
            return result;
        }
        
        /**
         * The notification data is already a byte array and is passed to native code without
         * conversion.
         */
        @Override
        public void onStartFromNotification(final byte[] notificationData) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    NotificationAppStartListener_onStartFromNotification(getPointer(NativeNotificationAppStartListener.this), getCtxPointer(NativeNotificationAppStartListener.this), notificationData);
                }
            });
        }
    }
    /**
     * Carries the pointer pair from getLocalNotificationUserInfo until the map result is ready.
     */
    public static class NativeNotificationUserInfoListener implements NotificationUserInfoListener {
        
        private final long pointer;
        private final long ctxPointer;

        public NativeNotificationUserInfoListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getPointer(final NativeNotificationUserInfoListener self) {
            return self.pointer;
        }

        public static long getCtxPointer(final NativeNotificationUserInfoListener self) {
            return self.ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeNotificationUserInfoListener) {
                NativeNotificationUserInfoListener other = (NativeNotificationUserInfoListener) o;
                return this.pointer == other.pointer
                    && this.ctxPointer == other.ctxPointer
                    ;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(pointer);
            result ^= Long.hashCode(ctxPointer);
            return result;
        }
        
        @Override
        public void onSuccess(final Map<String,String> userInfo) {
            // The map is serialized by ObjectMapper before posting, so later changes to the map do
            // not reach the captured bytes.
            byte[] l_userInfo = ObjectMapper.convert_StringToStringMap_To_ByteArray(userInfo);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    NotificationUserInfoListener_onSuccess(getPointer(NativeNotificationUserInfoListener.this), getCtxPointer(NativeNotificationUserInfoListener.this), l_userInfo);
                }
            });
        }
    }
    /**
     * Wraps the pointer pair for getNotificationAuthorizationStatus.
     */
    public static class NativeAuthorizationStatusCompletionHandler implements AuthorizationStatusCompletionHandler {
        
        private final long pointer;
        private final long ctxPointer;

        public NativeAuthorizationStatusCompletionHandler(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getPointer(final NativeAuthorizationStatusCompletionHandler self) {
            return self.pointer;
        }

        public static long getCtxPointer(final NativeAuthorizationStatusCompletionHandler self) {
            return self.ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeAuthorizationStatusCompletionHandler) {
                NativeAuthorizationStatusCompletionHandler other = (NativeAuthorizationStatusCompletionHandler) o;
                return this.pointer == other.pointer
                    && this.ctxPointer == other.ctxPointer
                    ;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(pointer);
            result ^= Long.hashCode(ctxPointer);
            return result;
        }
        
        @Override
        public void handleAuthorizationStatus(final AuthorizationStatus authorizationStatus) {
            // A null status still yields a valid payload: a single true flag with no ordinal.
            byte[] l_authorizationStatus = authorizationStatusToByteArray(authorizationStatus);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AuthorizationStatusCompletionHandler_handleAuthorizationStatus(getPointer(NativeAuthorizationStatusCompletionHandler.this), getCtxPointer(NativeAuthorizationStatusCompletionHandler.this), l_authorizationStatus);
                }
            });
        }
    }
    /**
     * One wrapper type serves all four setting queries.
     */
    public static class NativeSettingCompletionHandler implements SettingCompletionHandler {
        
        private final long pointer;
        private final long ctxPointer;

        public NativeSettingCompletionHandler(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getPointer(final NativeSettingCompletionHandler self) {
            return self.pointer;
        }

        public static long getCtxPointer(final NativeSettingCompletionHandler self) {
            return self.ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativeSettingCompletionHandler) {
                NativeSettingCompletionHandler other = (NativeSettingCompletionHandler) o;
                return this.pointer == other.pointer
                    && this.ctxPointer == other.ctxPointer
                    ;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(pointer);
            result ^= Long.hashCode(ctxPointer);
            return result;
        }
        
        @Override
        public void handleSettingStatus(final NotificationStatus notificationStatus) {
            // The encoding uses NotificationStatus ordinals; see writeNotificationStatus for the
            // layout.
            byte[] l_notificationStatus = notificationStatusToByteArray(notificationStatus);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    SettingCompletionHandler_handleSettingStatus(getPointer(NativeSettingCompletionHandler.this), getCtxPointer(NativeSettingCompletionHandler.this), l_notificationStatus);
                }
            });
        }
    }
    /**
     * Wraps the pointer pair for getNotificationPreviewsSetting.
     */
    public static class NativePreviewStatusCompletionHandler implements PreviewStatusCompletionHandler {
        
        private final long pointer;
        private final long ctxPointer;

        public NativePreviewStatusCompletionHandler(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getPointer(final NativePreviewStatusCompletionHandler self) {
            return self.pointer;
        }

        public static long getCtxPointer(final NativePreviewStatusCompletionHandler self) {
            return self.ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof NativePreviewStatusCompletionHandler) {
                NativePreviewStatusCompletionHandler other = (NativePreviewStatusCompletionHandler) o;
                return this.pointer == other.pointer
                    && this.ctxPointer == other.ctxPointer
                    ;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(pointer);
            result ^= Long.hashCode(ctxPointer);
            return result;
        }
        
        @Override
        public void handlePreviewStatus(final NotificationPreviewsStatus notificationPreviewsStatus) {
            // Encoded with the NotificationPreviewsStatus writer before posting, like the other
            // completion handlers.
            byte[] l_notificationPreviewsStatus = notificationPreviewsStatusToByteArray(notificationPreviewsStatus);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    PreviewStatusCompletionHandler_handlePreviewStatus(getPointer(NativePreviewStatusCompletionHandler.this), getCtxPointer(NativePreviewStatusCompletionHandler.this), l_notificationPreviewsStatus);
                }
            });
        }
    }
}
