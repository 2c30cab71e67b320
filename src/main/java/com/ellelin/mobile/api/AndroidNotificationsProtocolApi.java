/*
 * Bridges native code to Java notification implementations by handle. A native caller first calls
 * link, which asks the Supplier set by initialize for a NotificationsProtocolApi and stores it in
 * a shared list; the returned index is the handle that every other static method takes. Strings,
 * string maps, int arrays and enum values cross the boundary as byte arrays built and parsed by
 * ObjectMapper. Callbacks arrive as two native longs, are wrapped in Native* listener objects, and
 * report back through the native methods via RenderingThreadRunner. unlink clears a slot so a
 * later link can reuse it.
 */
package com.ellelin.mobile.api;

import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("Duplicates")
public final class AndroidNotificationsProtocolApi {

    /**
     * Encodes and decodes the byte layout shared with native code: every value starts with a
     * boolean flag byte, 1 meaning null and 0 meaning a value follows, written big-endian as
     * DataOutputStream does. Both sides must agree on this layout exactly.
     */
    private static class ObjectMapper {
        /**
         * IOException cannot really come from an in-memory ByteArrayOutputStream, so it is
         * rethrown unchecked to keep callers free of checked exceptions.
         */
        byte[] convert_AuthorizationStatus_To_ByteArray(AuthorizationStatus authorizationStatus) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream stream = new DataOutputStream(bytes)) {
                writeAuthorizationStatus(authorizationStatus, stream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Read only after try-with-resources has closed the DataOutputStream, so everything
            // written has been flushed into bytes.
            return bytes.toByteArray();
        }

        /**
         * Parses only the first encoded string and ignores trailing bytes; a truncated array ends
         * in EOFException wrapped as RuntimeException. The array itself must be non-null, since
         * null strings are signalled by the flag inside it.
         */
        String convert_ByteArray_To_String(byte[] bytes) {
            try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes))) {
                return readString(stream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Decodes one map in the layout written by native code: flag, int entry count, then
         * alternating key and value strings.
         */
        Map<String, String> convert_ByteArray_To_StringToStringMap(byte[] bytes) {
            try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes))) {
                return readStringToStringMap(stream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Used for getLocalNotifications; a null array becomes the single flag byte 1.
         */
        byte[] convert_IntArray_To_ByteArray(int[] intArray) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream stream = new DataOutputStream(bytes)) {
                writeIntArray(intArray, stream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return bytes.toByteArray();
        }

        byte[] convert_NotificationPreviewsStatus_To_ByteArray(NotificationPreviewsStatus notificationsPreviewStatus) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream stream = new DataOutputStream(bytes)) {
                writeNotificationPreviewsStatus(notificationsPreviewStatus, stream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return bytes.toByteArray();
        }

        byte[] convert_NotificationStatus_To_ByteArray(NotificationStatus notificationStatus) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream stream = new DataOutputStream(bytes)) {
                writeNotificationStatus(notificationStatus, stream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return bytes.toByteArray();
        }

        /**
         * Used for every String returned to native code, including null icons, titles and
         * messages, which encode as one byte.
         */
        byte[] convert_String_To_ByteArray(String string) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream stream = new DataOutputStream(bytes)) {
                writeString(string, stream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return bytes.toByteArray();
        }

        /**
         * Inverse of writeString. Example: bytes 00, 00 00 00 02, 00 61, 00 62 read as flag false,
         * length 2, chars 'a' and 'b', giving "ab"; a lone 01 gives null.
         */
        String readString(DataInputStream stream) throws IOException {
            String string;
            if (stream.readBoolean()) {
                string = null;
            } else {
                int length = stream.readInt();
                // A negative length from corrupt input makes this allocation throw
                // NegativeArraySizeException, which is not an IOException and so escapes the
                // caller's catch unchanged.
                char[] data = new char[length];
                for (int i = 0; i < length; i++) {
                    data[i] = stream.readChar();
                }
                string = new String(data);
            }
            return string;
        }

        Map<String, String> readStringToStringMap(DataInputStream stream) throws IOException {
            Map<String, String> map;
            // A null flag yields null rather than an empty map, so the implementation can receive
            // null.
            if (stream.readBoolean()) {
                map = null;
            } else {
                int length = stream.readInt();
                map = new HashMap<>();
                // A negative count simply skips the loop and yields an empty map.
                for (int i = 0; i < length; i++) {
                    String key = readString(stream);
                    String value = readString(stream);
                    // Keys and values may each be null, and a repeated key keeps only the last
                    // value read.
                    map.put(key, value);
                }
            }
            return map;
        }

        /**
         * Enums travel as their ordinal, so reordering or inserting constants in
         * AuthorizationStatus changes what native code receives; the same holds for the two other
         * enum writers below.
         */
        void writeAuthorizationStatus(AuthorizationStatus value, DataOutputStream stream) throws IOException {
            if (value == null) {
                stream.writeBoolean(true);
            } else {
                stream.writeBoolean(false);
                stream.writeInt(value.ordinal());
            }
        }

        /**
         * Example: {3, 7} becomes 00, 00 00 00 02, 00 00 00 03, 00 00 00 07, which is 13 bytes.
         */
        void writeIntArray(int[] value, DataOutputStream stream) throws IOException {
            if (value == null) {
                stream.writeBoolean(true);
            } else {
                stream.writeBoolean(false);
                stream.writeInt(value.length);
                for (int e : value) {
                    stream.writeInt(e);
                }
            }
        }

        void writeNotificationPreviewsStatus(NotificationPreviewsStatus value, DataOutputStream stream) throws IOException {
            if (value == null) {
                stream.writeBoolean(true);
            } else {
                stream.writeBoolean(false);
                stream.writeInt(value.ordinal());
            }
        }

        void writeNotificationStatus(NotificationStatus value, DataOutputStream stream) throws IOException {
            if (value == null) {
                stream.writeBoolean(true);
            } else {
                stream.writeBoolean(false);
                stream.writeInt(value.ordinal());
            }
        }

        /**
         * The length written is the count of UTF-16 chars, not of bytes, matching readString,
         * which reads that many two-byte chars.
         */
        void writeString(String value, DataOutputStream stream) throws IOException {
            if (value == null) {
                stream.writeBoolean(true);
            } else {
                stream.writeBoolean(false);
                stream.writeInt(value.length());
                stream.writeChars(value);
            }
        }

    }

    /**
     * Carries the native callback pointer and its context pointer into Java; the pair is only
     * passed back to native code, never dereferenced here. The other Native* classes below follow
     * the same pattern.
     */
    private static class NativeAuthorizationStatusCompletionHandler implements AuthorizationStatusCompletionHandler {
        private final long pointer;
        private final long ctxPointer;

        NativeAuthorizationStatusCompletionHandler(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Equality by the pointer pair lets two wrappers built separately for the same native
         * callback compare equal.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof NativeAuthorizationStatusCompletionHandler
                    && this.pointer == ((NativeAuthorizationStatusCompletionHandler)o).pointer
                    && this.ctxPointer == ((NativeAuthorizationStatusCompletionHandler)o).ctxPointer;
        }

        @Override
        public int hashCode() {
            // Consistent with equals: equal pairs always give equal hashes.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void handleAuthorizationStatus(final AuthorizationStatus authorizationStatus) {
            // Serialized before posting, so the Runnable captures only the final byte array and
            // the two longs.
            final byte[] authorizationStatus_nativeRepresentation = objectMapper.convert_AuthorizationStatus_To_ByteArray(authorizationStatus);
            // The native call is handed to RenderingThreadRunner instead of being made directly
            // from whatever thread the implementation reports on.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidNotificationsProtocolApi.AuthorizationStatusCompletionHandler_handleAuthorizationStatus(pointer, ctxPointer, authorizationStatus_nativeRepresentation);
                }
            });
        }
    }

    private static class NativeLocalRegistrationListener implements LocalRegistrationListener {
        private final long pointer;
        private final long ctxPointer;

        NativeLocalRegistrationListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof NativeLocalRegistrationListener
                    && this.pointer == ((NativeLocalRegistrationListener)o).pointer
                    && this.ctxPointer == ((NativeLocalRegistrationListener)o).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onFail() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidNotificationsProtocolApi.LocalRegistrationListener_onFail(pointer, ctxPointer);
                }
            });
        }

        @Override
        public void onSuccess() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidNotificationsProtocolApi.LocalRegistrationListener_onSuccess(pointer, ctxPointer);
                }
            });
        }
    }

    private static class NativeNotificationAppStartListener implements NotificationAppStartListener {
        private final long pointer;
        private final long ctxPointer;

        NativeNotificationAppStartListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof NativeNotificationAppStartListener
                    && this.pointer == ((NativeNotificationAppStartListener)o).pointer
                    && this.ctxPointer == ((NativeNotificationAppStartListener)o).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        /**
         * The payload is forwarded as the same byte array, with no ObjectMapper conversion.
         */
        @Override
        public void onStartFromNotification(final byte[] notificationData) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidNotificationsProtocolApi.NotificationAppStartListener_onStartFromNotification(pointer, ctxPointer, notificationData);
                }
            });
        }
    }

    private static class NativePreviewStatusCompletionHandler implements PreviewStatusCompletionHandler {
        private final long pointer;
        private final long ctxPointer;

        NativePreviewStatusCompletionHandler(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof NativePreviewStatusCompletionHandler
                    && this.pointer == ((NativePreviewStatusCompletionHandler)o).pointer
                    && this.ctxPointer == ((NativePreviewStatusCompletionHandler)o).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void handlePreviewStatus(final NotificationPreviewsStatus notificationPreviewsStatus) {
            final byte[] notificationPreviewsStatus_nativeRepresentation = objectMapper.convert_NotificationPreviewsStatus_To_ByteArray(notificationPreviewsStatus);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidNotificationsProtocolApi.PreviewStatusCompletionHandler_handlePreviewStatus(pointer, ctxPointer, notificationPreviewsStatus_nativeRepresentation);
                }
            });
        }
    }

    private static class NativeRemoteRegistrationListener implements RemoteRegistrationListener {
        private final long pointer;
        private final long ctxPointer;

        NativeRemoteRegistrationListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof NativeRemoteRegistrationListener
                    && this.pointer == ((NativeRemoteRegistrationListener)o).pointer
                    && this.ctxPointer == ((NativeRemoteRegistrationListener)o).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void onFail(String errorMessage) {
            // A null message is legal and reaches native code as the single null flag.
            final byte[] erroMessage_nativeRepresentation = objectMapper.convert_String_To_ByteArray(errorMessage);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidNotificationsProtocolApi.RemoteRegistrationListener_onFail(pointer, ctxPointer, erroMessage_nativeRepresentation);
                }
            });
        }

        @Override
        public void onSuccess(String id) {
            final byte[] id_nativeRepresentation = objectMapper.convert_String_To_ByteArray(id);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidNotificationsProtocolApi.RemoteRegistrationListener_onSuccess(pointer, ctxPointer, id_nativeRepresentation);
                }
            });
        }
    }

    private static class NativeSettingCompletionHandler implements SettingCompletionHandler {
        private final long pointer;
        private final long ctxPointer;

        NativeSettingCompletionHandler(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof NativeSettingCompletionHandler
                    && this.pointer == ((NativeSettingCompletionHandler)o).pointer
                    && this.ctxPointer == ((NativeSettingCompletionHandler)o).ctxPointer;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        @Override
        public void handleSettingStatus(final NotificationStatus notificationStatus) {
            final byte[] notificationStatus_nativeRepresentation = objectMapper.convert_NotificationStatus_To_ByteArray(notificationStatus);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    AndroidNotificationsProtocolApi.SettingCompletionHandler_handleSettingStatus(pointer, ctxPointer, notificationStatus_nativeRepresentation);
                }
            });
        }
    }

    /**
     * Called once per link, so each handle gets whatever object the supplier returns at that
     * moment.
     */
    public interface Supplier {
        NotificationsProtocolApi get();
    }

    /**
     * Position in this list is the handle; slots are nulled rather than removed so other handles
     * keep their index.
     */
    private static List<NotificationsProtocolApi> implementations =  Collections.synchronizedList( new ArrayList<NotificationsProtocolApi>());

    /**
     * Each native entry point receives back the same pointer pair the wrapper was built with, plus
     * any encoded payload.
     */
    public static native void AuthorizationStatusCompletionHandler_handleAuthorizationStatus(long pointer, long ctxPointer, byte[] authorizationStatus_nativeRepresentation);

    public static native void LocalRegistrationListener_onFail(long pointer, long ctxPointer);

    public static native void LocalRegistrationListener_onSuccess(long pointer, long ctxPointer);

    public static native void NotificationAppStartListener_onStartFromNotification(long pointer, long ctxPointer, byte[] notificationData);

    public static native void PreviewStatusCompletionHandler_handlePreviewStatus(long pointer, long ctxPointer, byte[] notificationPreviewsStatus_nativeRepresentation);

    public static native void RemoteRegistrationListener_onFail(long pointer, long ctxPointer, byte[] erroMessage_nativeRepresentation);

    public static native void RemoteRegistrationListener_onSuccess(long pointer, long ctxPointer, byte[] id_nativeRepresentation);

    public static native void SettingCompletionHandler_handleSettingStatus(long pointer, long ctxPointer, byte[] notificationStatus_nativeRepresentation);

    /**
     * One shared stateless mapper, used by both the static methods and the nested wrappers.
     */
    private static final AndroidNotificationsProtocolApi.ObjectMapper objectMapper;
    static {
        objectMapper = new AndroidNotificationsProtocolApi.ObjectMapper();
    }

    private static Supplier implementationSupplier;

    /**
     * Here and below the handle must come from link and not since be unlinked: an out-of-range
     * handle makes List.get throw IndexOutOfBoundsException, and an unlinked slot gives a
     * NullPointerException.
     */
    public static void cancelAllLocalNotifications(int handle) {
        implementations.get(handle).cancelAllLocalNotifications();
    }

    public static boolean cancelLocalNotification(int handle, int identifier) {
        return implementations.get(handle).cancelLocalNotification(identifier);
    }

    public static void commitNotificationsChanges(int handle) {
        implementations.get(handle).commitNotificationsChanges();
    }

    /**
     * Only the range is checked, so an unlinked handle passes and returns null.
     */
    public static NotificationsProtocolApi getImplementation(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            return implementations.get(handle);
        } else {
            throw new RuntimeException("Invalid handle: " + handle);
        }
    }

    public static byte[] getLocalNotificationIcon(int handle, int identifier) {
        // The result may be null; it is still encoded, as the null flag alone.
        String icon = implementations.get(handle).getLocalNotificationIcon(identifier);
        return objectMapper.convert_String_To_ByteArray(icon);
    }

    public static byte[] getLocalNotificationMessage(int handle, int identifier) {
        String message = implementations.get(handle).getLocalNotificationMessage(identifier);
        return objectMapper.convert_String_To_ByteArray(message);
    }

    public static long getLocalNotificationTime(int handle, int identifier) {
        return implementations.get(handle).getLocalNotificationTime(identifier);
    }

    public static byte[] getLocalNotificationTitle(int handle, int identifier) {
        String title = implementations.get(handle).getLocalNotificationTitle(identifier);
        return objectMapper.convert_String_To_ByteArray(title);
    }

    public static byte[] getLocalNotifications(int handle) {
        // Identifiers go back as one encoded int array rather than one call per identifier.
        int[] identifiers = implementations.get(handle).getLocalNotifications();
        return objectMapper.convert_IntArray_To_ByteArray(identifiers);
    }

    public static void getNotificationAlertSetting(int handle, long nativePointer, long nativeContextPointer) {
        // Alert, badge, critical-alert and sound settings all use the same
        // NativeSettingCompletionHandler, so native code tells them apart only by the pointer pair
        // it passed.
        NativeSettingCompletionHandler completionHandler_wrapper = new NativeSettingCompletionHandler(nativePointer, nativeContextPointer);
        implementations.get(handle).getNotificationAlertSetting(completionHandler_wrapper);
    }

    public static void getNotificationAuthorizationStatus(int handle, long nativePointer, long nativeContextPointer) {
        NativeAuthorizationStatusCompletionHandler handler_wrapper = new NativeAuthorizationStatusCompletionHandler(nativePointer, nativeContextPointer);
        implementations.get(handle).getNotificationAuthorizationStatus(handler_wrapper);
    }

    public static void getNotificationBadgeSetting(int handle, long nativePointer, long nativeContextPointer) {
        NativeSettingCompletionHandler completionHandler_wrapper = new NativeSettingCompletionHandler(nativePointer, nativeContextPointer);
        implementations.get(handle).getNotificationBadgeSetting(completionHandler_wrapper);
    }

    public static void getNotificationCriticalAlertSetting(int handle, long nativePointer, long nativeContextPointer) {
        NativeSettingCompletionHandler completionHandler_wrapper = new NativeSettingCompletionHandler(nativePointer, nativeContextPointer);
        implementations.get(handle).getNotificationCriticalAlertSetting(completionHandler_wrapper);
    }

    public static void getNotificationPreviewsSetting(int handle, long nativePointer, long nativeContextPointer) {
        NativePreviewStatusCompletionHandler completionHandler_wrapper = new NativePreviewStatusCompletionHandler(nativePointer, nativeContextPointer);
        implementations.get(handle).getNotificationPreviewsSetting(completionHandler_wrapper);
    }

    public static void getNotificationSoundSetting(int handle, long nativePointer, long nativeContextPointer) {
        NativeSettingCompletionHandler completionHandler_wrapper = new NativeSettingCompletionHandler(nativePointer, nativeContextPointer);
        implementations.get(handle).getNotificationSoundSetting(completionHandler_wrapper);
    }

    /**
     * Must run before the first link, which calls implementationSupplier.get() and would throw
     * NullPointerException on a null supplier.
     */
    public static void initialize(Supplier supplier) {
        implementationSupplier = supplier;
    }

    /**
     * Example: with slots [A, null, C], indexOf(null) returns 1 and slot 1 is filled; with [A, B]
     * there is no null, so the new implementation is appended and 2 is returned.
     */
    public static synchronized int link() {
        int handle = implementations.indexOf(null);
        if (handle < 0) {
            handle = implementations.size();
            implementations.add(implementationSupplier.get());
        }
        else {
            implementations.set(handle, implementationSupplier.get());
        }
        return handle;
    }

    public static void muteReceiver(int handle, boolean isMuted) {
        implementations.get(handle).muteReceiver(isMuted);
    }

    public static void registerLocalNotifications(int handle, long nativePointer, long nativeContextPointer) {
        NativeLocalRegistrationListener listener_wrapper = new NativeLocalRegistrationListener(nativePointer, nativeContextPointer);
        implementations.get(handle).registerLocalNotifications(listener_wrapper);
    }

    public static void registerRemoteNotification(int handle, long nativePointer, long nativeContextPointer) {
        NativeRemoteRegistrationListener listener_wrapper = new NativeRemoteRegistrationListener(nativePointer, nativeContextPointer);
        implementations.get(handle).registerRemoteNotification(listener_wrapper);
    }

    public static void removeNotificationAppStartListener(int handle, long nativePointer, long nativeContextPointer) {
        // A fresh wrapper is built, so the removal matches the registered listener only through
        // the pointer-pair equals and hashCode.
        NativeNotificationAppStartListener listener_wrapper = new NativeNotificationAppStartListener(nativePointer, nativeContextPointer);
        implementations.get(handle).removeNotificationAppStartListener(listener_wrapper);
    }

    /**
     * Each byte array must hold a string in ObjectMapper's layout; a null flag reaches the
     * implementation as a null argument.
     */
    public static int scheduleLocalNotification(int handle, int identifier, long time, byte[] title, byte[] message, byte[] icon) {
        String title_managedRepresentation = objectMapper.convert_ByteArray_To_String(title);
        String message_managedRepresentation = objectMapper.convert_ByteArray_To_String(message);
        String icon_managedRepresentation = objectMapper.convert_ByteArray_To_String(icon);
        return implementations.get(handle).scheduleLocalNotification(identifier, time, title_managedRepresentation, message_managedRepresentation, icon_managedRepresentation);
    }

    /**
     * The map is decoded fully, and may be null, before the implementation is looked up.
     */
    public static int scheduleLocalNotification(int handle, byte[] data) {
        Map<String, String> data_managedRepresentation = objectMapper.convert_ByteArray_To_StringToStringMap(data);
        return implementations.get(handle).scheduleLocalNotification(data_managedRepresentation);
    }

    public static void setNotificationAppStartListener(int handle, long nativePointer, long nativeContextPointer) {
        NativeNotificationAppStartListener listener_wrapper = new NativeNotificationAppStartListener(nativePointer, nativeContextPointer);
        implementations.get(handle).setNotificationAppStartListener(listener_wrapper);
    }

    public static void unlink(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            // Setting null rather than removing keeps every later handle valid and leaves the slot
            // free for the next link.
            implementations.set(handle, null);
        } else {
            throw new RuntimeException("Invalid handle: " + handle);
        }
    }

}
