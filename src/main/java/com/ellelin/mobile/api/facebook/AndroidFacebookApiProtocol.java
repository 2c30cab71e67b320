/*
 * Exposes FacebookApiProtocol instances to native code as integer handles into a shared static
 * slot list. initialize stores the Supplier, and it must run before link, because link calls the
 * supplier to fill the lowest empty slot or to append a new one; unlink empties a slot so it can
 * be reused. The other handle methods forward to the instance in that slot, decoding byte arrays
 * into string arrays or maps and encoding plugin info as bytes. Native callbacks arrive as pointer
 * pairs wrapped in the nested listener classes, which pass each event through
 * RenderingThreadRunner to a matching native method with the same pair.
 */
package com.ellelin.mobile.api.facebook;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;

public final class AndroidFacebookApiProtocol extends ObjectMapper {

    /**
     * Slot table indexed by handle, where a null entry is a freed slot that link reuses; entries
     * are only added or overwritten, never removed, so live handles keep their positions.
     */
    private static List<FacebookApiProtocol> implementations = CollectionUtils.newList();

    /**
     * Factory set by initialize and read by link each time a slot is filled; it stays null until
     * initialize runs.
     */
    private static Supplier implementationSupplier;
    
    public static void addDeepLinkListener(int index, long pointer, long ctxPointer) {
        // Like the other forwarders, this reads the slot directly, so index must be a handle from
        // link that has not been unlinked; the pointer pair is wrapped so native code can be
        // called back later.
        implementations.get(index).addDeepLinkListener(new NativeDeepLinkListener(pointer, ctxPointer));
    }
    
    public static void addListener(int index, long pointer, long ctxPointer) {
        // Each call builds a new wrapper, and removeListener later builds an equal one from the
        // same pair, because equality is by pointer values, not identity.
        implementations.get(index).addListener(new NativeProfileListener(pointer, ctxPointer));
    }
    
    public static boolean canVisitFacebook(int index, java.lang.String deeplink, java.lang.String urlSuffix) {
        return implementations.get(index).canVisitFacebook(
                deeplink,
                urlSuffix
        );
    }
    
    public static void clearUserData(int index) {
        implementations.get(index).clearUserData();
    }
    
    public static void emitStatisticsEvent(int index, java.lang.String eventName, byte[] params) {
        // The map decoded from params is flattened into alternating keys and values, e.g. {a=1,
        // b=2} becomes [a, 1, b, 2], with pair order following the map's iteration order.
        implementations.get(index).emitStatisticsEvent(
                eventName,
                convert_ByteArray_To_StringToStringMap(params).entrySet().stream()
                        .flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray(String[]::new)
        );
    }
    
    public static void enableDebugLogging(int index) {
        implementations.get(index).enableDebugLogging();
    }
    
    public static java.lang.String getAccessToken(int index) {
        return implementations.get(index).getAccessToken();
    }
    
    public static java.lang.String getFirstName(int index) {
        return implementations.get(index).getFirstName();
    }
    
    public static java.lang.String getId(int index) {
        return implementations.get(index).getId();
    }
    
    public static FacebookApiProtocol getImplementation(int index) {
        // Unlike the forwarders, this checks the range: an out-of-range index is reported and
        // yields null, while an in-range unlinked slot also yields null without a report.
        if (index < 0 || index >= implementations.size()) {
            ErrorReporter.report("Invalid handle: " + index);
            return null;
        }
        return implementations.get(index);
    }
    
    public static java.lang.String getLastName(int index) {
        return implementations.get(index).getLastName();
    }
    
    public static byte[] getPluginInfo(int index) {
        // The returned bytes use the layout written by writeFacebookPluginInfo.
        return convert_FacebookPluginInfo_To_ByteArray(implementations.get(index).getPluginInfo());
    }
    
    public static byte[] getProfilePicture(int index) {
        return implementations.get(index).getProfilePicture();
    }
    
    public static java.lang.String getUserData(int index) {
        return implementations.get(index).getUserData();
    }

    public static void initialize(Supplier supplier) {
        // Must run before the first link call, which calls get on this supplier.
        implementationSupplier = supplier;
    }

    public static boolean isLoggedIn(int index) {
        return implementations.get(index).isLoggedIn();
    }
    
    public static int link() {
        // List.indexOf(null) finds the lowest freed slot, so handles are reused before the list
        // grows; e.g. with slots [A, null, C], link fills slot 1 and returns 1.
        int index = implementations.indexOf(null);
        if (index < 0) {
            // New index is at a last position.
            index = implementations.size();
            // Size was read before this add, so index names the new element; with [A, B] both are
            // 2.
            implementations.add(implementationSupplier.get());
        } else {
            // Create a new instance at the given index.
            implementations.set(index, implementationSupplier.get());
        }
        
        return index;
    }
    
    public static void login(int index, long pointer, long ctxPointer) {
        implementations.get(index).login(new NativeLoginListener(pointer, ctxPointer));
    }
    
    public static void logout(int index) {
        implementations.get(index).logout();
    }
    
    public static void removeDeepLinkListener(int index, long pointer, long ctxPointer) {
        // A fresh wrapper equal to the one addDeepLinkListener built from the same pointers.
        implementations.get(index).removeDeepLinkListener(new NativeDeepLinkListener(pointer, ctxPointer));
    }
    
    public static void removeListener(int index, long pointer, long ctxPointer) {
        implementations.get(index).removeListener(new NativeProfileListener(pointer, ctxPointer));
    }
    
    public static void sdkInit(int index, long pointer, long ctxPointer) {
        // This overload reports the outcome to native code through a NativeInitListener; the
        // overload below passes no listener.
        implementations.get(index).sdkInit(new NativeInitListener(pointer, ctxPointer));
    }
    
    public static void sdkInit(int index) {
        implementations.get(index).sdkInit();
    }
    
    public static void setAdvertiserIdCollectionEnabled(int index, boolean enabled) {
        implementations.get(index).setAdvertiserIdCollectionEnabled(
                enabled
        );
    }
    
    public static void setAdvertiserTrackingEnabled(int index, boolean enabled) {
        implementations.get(index).setAdvertiserTrackingEnabled(
                enabled
        );
    }
    
    public static void setAutoInitEnabled(int index, boolean enabled) {
        implementations.get(index).setAutoInitEnabled(
                enabled
        );
    }
    
    public static void setAutoLogAppEventsEnabled(int index, boolean enabled) {
        implementations.get(index).setAutoLogAppEventsEnabled(
                enabled
        );
    }
    
    public static void setDataProcessingOptions(int index, byte[] options, int country, int state) {
        // options arrives as bytes and is decoded to a string array, while country and state pass
        // through unchanged.
        implementations.get(index).setDataProcessingOptions(
                convert_ByteArray_To_StringArray(options),
                country,
                state
        );
    }
    
    public static void setUserData(int index, java.lang.String email, java.lang.String firstName, java.lang.String lastName, java.lang.String phone, java.lang.String dateOfBirth, java.lang.String gender, java.lang.String city, java.lang.String state, java.lang.String zip, java.lang.String country) {
        implementations.get(index).setUserData(
                email,
                firstName,
                lastName,
                phone,
                dateOfBirth,
                gender,
                city,
                state,
                zip,
                country
        );
    }
    
    public static void unlink(int index) {
        // Out-of-range handles are reported and otherwise ignored.
        if (index < 0 || index >= implementations.size()) {
            ErrorReporter.report("Invalid handle: " + index);
            return;
        }
        // The slot is nulled rather than removed so every other handle keeps its index; link fills
        // it again later.
        implementations.set(index, null);
    }
    
    public static void visitFacebook(int index, java.lang.String deeplink, java.lang.String urlSuffix) {
        implementations.get(index).visitFacebook(
                deeplink,
                urlSuffix
        );
    }    
    private static byte[] convert_FacebookPluginInfo_To_ByteArray(FacebookPluginInfo object) {
        // Serializes the plugin info, null included, into a fresh in-memory buffer.
        MemoryOutputStream stream = new MemoryOutputStream();
        writeFacebookPluginInfo(object, stream);
        return stream.getByteArray();
    }

    private static void writeFacebookPluginInfo(FacebookPluginInfo object, MemoryOutputStream stream) {
        // Layout: one boolean flag, true when there is no object, then the SDK version string only
        // when an object is present; a null object therefore yields just the flag.
        if (object == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            writeString(object.getSdkVersion(), stream);
        }
    }


    // Listeners/Callbacks.

    public static class NativeDeepLinkListener implements DeepLinkListener {

        /**
         * Native values kept only to be handed back unchanged on each callback and compared in
         * equals.
         */
        private final long pointer;
        private final long ctxPointer;

        public NativeDeepLinkListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /*package-local*/ static long getPointer(NativeDeepLinkListener l) {
            return l.pointer;
        }

        /*package-local*/ static long getCtxPointer(NativeDeepLinkListener l) {
            return l.ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NativeDeepLinkListener) {
                NativeDeepLinkListener l = (NativeDeepLinkListener)obj;
                // Equality is by pointer pair, so wrappers built in separate add and remove calls
                // for the same native listener compare equal.
                return pointer == l.pointer && ctxPointer == l.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Consistent with equals; e.g. pointer 5 and ctxPointer 3 hash to 5 ^ 3 = 6, and any
            // pair of two equal values hashes to 0.
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        public void onFetchDeepLink(String scheme, String host, String path, java.util.Map<String, String> queryParamsMap) {
            // The map is serialized on the calling thread before the task is handed over, so the
            // task carries only the byte array and strings.
            final byte[] queryParams = convert_StringToStringMap_To_ByteArray(queryParamsMap);
            // The native call is made inside the Runnable given to RenderingThreadRunner, which
            // decides the thread it runs on.
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DeepLinkListener_onFetchDeepLink(pointer, ctxPointer, scheme, host, path, queryParams);
                }
            });
        }

        public void onFetchDeferredDeepLink(String scheme, String host, String path, java.util.Map<String, String> queryParamsMap) {
            // Same serialization and hand-off as onFetchDeepLink, but it reaches the deferred
            // native entry point.
            final byte[] queryParams = convert_StringToStringMap_To_ByteArray(queryParamsMap);
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    DeepLinkListener_onFetchDeferredDeepLink(pointer, ctxPointer, scheme, host, path, queryParams);
                }
            });
        }

    }

    public static class NativeInitListener implements InitListener {

        private final long pointer;
        private final long ctxPointer;

        public NativeInitListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /*package-local*/ static long getPointer(NativeInitListener l) {
            return l.pointer;
        }

        /*package-local*/ static long getCtxPointer(NativeInitListener l) {
            return l.ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NativeInitListener) {
                NativeInitListener l = (NativeInitListener)obj;
                // Same pointer-pair equality as the deep-link wrapper, so the same hashing rule
                // applies.
                return pointer == l.pointer && ctxPointer == l.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        public void onError(String reason, String message) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    // reason and message are passed to native code as given, together with the
                    // stored pointer pair.
                    InitListener_onError(pointer, ctxPointer, reason, message);
                }
            });
        }

        public void onSuccess() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    InitListener_onSuccess(pointer, ctxPointer);
                }
            });
        }

    }

    public static class NativeLoginListener implements LoginListener {

        private final long pointer;
        private final long ctxPointer;

        public NativeLoginListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /*package-local*/ static long getPointer(NativeLoginListener l) {
            return l.pointer;
        }

        /*package-local*/ static long getCtxPointer(NativeLoginListener l) {
            return l.ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NativeLoginListener) {
                NativeLoginListener l = (NativeLoginListener)obj;
                // Same pointer-pair equality as the other wrappers.
                return pointer == l.pointer && ctxPointer == l.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        public void onFail() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    LoginListener_onFail(pointer, ctxPointer);
                }
            });
        }

        public void onSuccess(String accessToken) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    // The access token is forwarded unchanged along with the pointer pair.
                    LoginListener_onSuccess(pointer, ctxPointer, accessToken);
                }
            });
        }

    }

    public static class NativeProfileListener implements ProfileListener {

        private final long pointer;
        private final long ctxPointer;

        public NativeProfileListener(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /*package-local*/ static long getPointer(NativeProfileListener l) {
            return l.pointer;
        }

        /*package-local*/ static long getCtxPointer(NativeProfileListener l) {
            return l.ctxPointer;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof NativeProfileListener) {
                NativeProfileListener l = (NativeProfileListener)obj;
                return pointer == l.pointer && ctxPointer == l.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        public void onChanged() {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    // No data is carried; native code only learns that a change happened.
                    ProfileListener_onChanged(pointer, ctxPointer);
                }
            });
        }

    }

    // NativeInterface, references to NDK handlers.
    
    public static native void DeepLinkListener_onFetchDeepLink(long pointer, long ctxPointer, java.lang.String scheme, java.lang.String host, java.lang.String path, byte[] queryParams);
    
    /**
     * Each native entry point receives the pointer pair of the listener that raised the event,
     * plus the event data, with query parameters as serialized bytes.
     */
    public static native void DeepLinkListener_onFetchDeferredDeepLink(long pointer, long ctxPointer, java.lang.String scheme, java.lang.String host, java.lang.String path, byte[] queryParams);
    
    public static native void InitListener_onError(long pointer, long ctxPointer, java.lang.String reason, java.lang.String message);
    
    public static native void InitListener_onSuccess(long pointer, long ctxPointer);
    
    public static native void LoginListener_onFail(long pointer, long ctxPointer);
    
    public static native void LoginListener_onSuccess(long pointer, long ctxPointer, java.lang.String accessToken);
    
    public static native void ProfileListener_onChanged(long pointer, long ctxPointer);

    /**
     * Factory given to initialize; link calls get once for each slot it fills.
     */
    public interface Supplier {

        FacebookApiProtocol get();
    }
}
