/*
 * Bridges native code to Java game-service implementations. Native code calls link to get an
 * integer handle, then calls static methods with that handle and a pair of long values, and each
 * call is forwarded to the GameServicesProtocol stored in that slot of a static list. Results come
 * back asynchronously through the Native* listener classes. These keep the two longs and, inside a
 * Runnable given to RenderingThreadRunner, pass them unchanged to a matching static native method.
 * Error enums and UserInfo cross the boundary as byte arrays that begin with a null flag, and the
 * IosAuthType argument arrives in the same form.
 */
package com.ellelin.mobile.api.social;

import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;
import unnamed.GlExceptionLogger;

/**
 * Every member is static, so the handle table and the supplier are shared by all callers in the
 * process, and a handle is just an index into implementations.
 */
public final class AndroidGameServicesProtocol extends ObjectMapper {
    /**
     * Public wrapper that the nested listener classes call to serialize errors; the result is the
     * null flag followed, for a non-null error, by its ordinal, as laid out by
     * writeGameServiceError.
     */
    public static byte[] serializeGameServiceError(final GameServiceError value) {
        return convert_GameServiceError_To_ByteArray(value);
    }

    /**
     * Same shape for UserInfo: the null flag, then nine strings in the order fixed by
     * writeUserInfo.
     */
    public static byte[] serializeUserInfo(final UserInfo value) {
        return convert_UserInfo_To_ByteArray(value);
    }

    /**
     * Decodes the array that native code builds for setIOSAuthType. A truncated array makes
     * readBoolean or readInt throw EOFException, which is an IOException, so it is logged and
     * turned into a null return, and the implementation then receives null just as if the null
     * flag had been set.
     */
    private static IosAuthType convert_ByteArray_To_IosAuthType(final byte[] data) {
        try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(data))) {
            return readIosAuthType(input);
        } catch (IOException e) {
            GlExceptionLogger.log(e);
            return null;
        }
    }

    /**
     * Each call uses a fresh MemoryOutputStream, so two results never share a buffer.
     */
    private static byte[] convert_GameServiceError_To_ByteArray(final GameServiceError value) {
        final MemoryOutputStream output = new MemoryOutputStream();
        writeGameServiceError(value, output);
        return output.getByteArray();
    }

    private static byte[] convert_UserInfo_To_ByteArray(final UserInfo value) {
        final MemoryOutputStream output = new MemoryOutputStream();
        writeUserInfo(value, output);
        return output.getByteArray();
    }

    /**
     * Like every handle-taking method here except getImplementation and unlink, this indexes the
     * list with no bounds check. A handle outside 0..size-1 throws IndexOutOfBoundsException, and
     * a handle freed by unlink holds null, so the call throws NullPointerException.
     */
    public static void displayAchievements(final int handle) {
        implementations.get(handle).displayAchievements();
    }

    public static void displayLeaderboard(final int handle, final String leaderboardId) {
        implementations.get(handle).displayLeaderboard(leaderboardId);
    }

    /**
     * pointer and ctxPointer are not used here. They are wrapped in a new callback object so that
     * the later progress or error result is routed back to the native caller through the matching
     * native method.
     */
    public static void getAchievementPercentProgress(
        final int handle,
        final String achievementId,
        final long pointer,
        final long ctxPointer) {
        implementations.get(handle)
            .getAchievementPercentProgress(
                achievementId, new NativeAchievementProgressCallback(pointer, ctxPointer));
    }

    /**
     * Valid handles are 0..size-1. For example, with three slots, handle 3 is reported through
     * ErrorReporter and null is returned instead of throwing. A slot emptied by unlink passes the
     * check and also returns null.
     */
    public static GameServicesProtocol getImplementation(final int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            return implementations.get(handle);
        }

        ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
        return null;
    }

    public static void getLeaderboardProgress(
        final int handle,
        final String leaderboardId,
        final long pointer,
        final long ctxPointer) {
        implementations.get(handle)
            .getLeaderboardProgress(
                leaderboardId, new NativeLeaderboardProgressCallback(pointer, ctxPointer));
    }

    /**
     * The four profile getters answer synchronously with the implementation's return value, unlike
     * the other queries, which answer later through listener objects.
     */
    public static String getProfileFirstName(final int handle) {
        return implementations.get(handle).getProfileFirstName();
    }

    public static String getProfileId(final int handle) {
        return implementations.get(handle).getProfileId();
    }

    public static String getProfileLastName(final int handle) {
        return implementations.get(handle).getProfileLastName();
    }

    public static String getProfileNickname(final int handle) {
        return implementations.get(handle).getProfileNickname();
    }

    /**
     * The answer reaches native code through UserInfoListener_onSuccess or
     * UserInfoListener_onFailure, each carrying the same two longs given here.
     */
    public static void getUserInfo(final int handle, final long pointer, final long ctxPointer) {
        implementations.get(handle)
            .getUserInfo(new NativeUserInfoListener(pointer, ctxPointer));
    }

    /**
     * delta is forwarded exactly as given; no range or sign check happens on this side.
     */
    public static void incrementAchievement(
        final int handle,
        final String achievementId,
        final int delta,
        final long pointer,
        final long ctxPointer) {
        implementations.get(handle)
            .incrementAchievement(achievementId, delta, new NativeGameServicesListener(pointer, ctxPointer));
    }

    /**
     * Stores the factory that link calls. Calling this again affects only slots filled afterwards,
     * because existing entries are left in place.
     */
    public static void initialize(final Supplier supplier) {
        implementationSupplier = supplier;
    }

    public static void isSignedIn(final int handle, final long pointer, final long ctxPointer) {
        implementations.get(handle)
            .isSignedIn(new NativeIsSignedInListener(pointer, ctxPointer));
    }

    // Reuses a slot freed by unlink() if there is one, otherwise appends a new one.
    public static int link() {
        // indexOf returns the lowest null slot or -1. For [A, null, C, null], the new
        // implementation goes to index 1 and 1 is returned.
        int index = implementations.indexOf(null);
        if (index < 0) {
            // The size is read before add, so it equals the position the new element takes; a list
            // of size 2 yields handle 2.
            index = implementations.size();
            // If initialize has not run yet, implementationSupplier is null and this throws
            // NullPointerException, so initialize must come before the first link.
            implementations.add(implementationSupplier.get());
            return index;
        }

        implementations.set(index, implementationSupplier.get());
        return index;
    }

    /**
     * Reads a boolean that is true for null. For a non-null value it then reads an int used
     * directly as an index into IosAuthType.values(), so both sides must agree on the enum's
     * declaration order.
     */
    private static IosAuthType readIosAuthType(final DataInputStream input) throws IOException {
        final boolean isNull = input.readBoolean();

        if (isNull) {
            return null;
        } else {
            return IosAuthType.values()[input.readInt()];
        }
    }

    public static void resetAchievements(final int handle, final long pointer, final long ctxPointer) {
        implementations.get(handle)
            .resetAchievements(new NativeGameServicesListener(pointer, ctxPointer));
    }

    /**
     * Decoding happens before the lookup, so a decoding failure still reaches the implementation,
     * as a null auth type.
     */
    public static void setIOSAuthType(final int handle, final byte[] data) {
        final IosAuthType iosAuthType = convert_ByteArray_To_IosAuthType(data);
        implementations.get(handle)
            .setIOSAuthType(iosAuthType);
    }

    /**
     * Each callback the implementation makes on this listener becomes its own native call,
     * carrying the same two longs.
     */
    public static void setPlatformAuthServiceListener(
        final int handle,
        final long pointer,
        final long ctxPointer) {
        implementations.get(handle)
            .setPlatformAuthServiceListener(new NativePlatformAuthServiceListener(pointer, ctxPointer));
    }

    /**
     * Sign-in results, failures and debug messages all come back through the one
     * NativeSignInStatusListener created here.
     */
    public static void signIn(final int handle, final long pointer, final long ctxPointer) {
        implementations.get(handle)
            .signIn(new NativeSignInStatusListener(pointer, ctxPointer));
    }

    public static void submitLeaderboardScore(
        final int handle,
        final String leaderboardId,
        final int score,
        final long pointer,
        final long ctxPointer) {
        implementations.get(handle)
            .submitLeaderboardScore(leaderboardId, score, new NativeGameServicesListener(pointer, ctxPointer));
    }

    /**
     * Clearing the slot instead of removing it keeps every other handle pointing at the same
     * implementation, and lets link reuse the slot later. Unlinking an already-cleared handle just
     * stores null again, and an out-of-range handle is only reported.
     */
    public static void unlink(final int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            implementations.set(handle, null);
        } else {
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
        }
    }

    public static void unlockAchievement(
        final int handle,
        final String achievementId,
        final long pointer,
        final long ctxPointer) {
        implementations.get(handle)
            .unlockAchievement(achievementId, new NativeGameServicesListener(pointer, ctxPointer));
    }

    /**
     * The same layout that readIosAuthType reads. true means null and nothing follows; false is
     * followed by the ordinal, so the third constant writes false and then 2.
     */
    private static void writeGameServiceError(
        final GameServiceError value,
        final MemoryOutputStream output) {
        if (value == null) {
            output.writeBoolean(true);
        } else {
            output.writeBoolean(false);
            output.writeInt(value.ordinal());
        }
    }

    /**
     * The order of these calls is the wire order the native reader must follow, so adding,
     * removing or reordering one changes the format on both sides. Each value goes through
     * writeString from ObjectMapper just as the getter returns it.
     */
    private static void writeUserInfo(final UserInfo value, final MemoryOutputStream output) {
        if (value == null) {
            output.writeBoolean(true);
        } else {
            output.writeBoolean(false);
            writeString(value.getUserID(), output);
            writeString(value.getPublicKeyUrl(), output);
            writeString(value.getSignature(), output);
            writeString(value.getSalt(), output);
            writeString(value.getTimestamp(), output);
            writeString(value.getBundle(), output);
            writeString(value.getPlayerDisplayName(), output);
            writeString(value.getServerAuthToken(), output);
            writeString(value.getIdentityToken(), output);
        }
    }

    /**
     * Assigned only by initialize and read on every link call.
     */
    private static Supplier implementationSupplier;

    /**
     * Indexed by handle. A slot holds null after unlink, and the list never shrinks, because
     * unlink only clears entries.
     */
    private static List<GameServicesProtocol> implementations = CollectionUtils.newList();

    // Callbacks

    public static native void AchievementProgressCallback_onAchievementPercentProgress(
        final long pointer,
        final long ctxPointer,
        final int progress);

    /**
     * Native receivers. Each takes back the pointer and ctxPointer of the listener that raised the
     * event, then the payload: errors and UserInfo arrive as byte arrays in the null-flag format,
     * while strings and primitives arrive as they are.
     */
    public static native void AchievementProgressCallback_onError(
        final long pointer,
        final long ctxPointer,
        final byte[] error,
        final String errorMessage);

    public static native void GameServicesListener_onFail(
        final long pointer,
        final long ctxPointer,
        final byte[] error,
        final String errorMessage);

    /**
     * Success carries no payload beyond the two longs.
     */
    public static native void GameServicesListener_onSuccess(
        final long pointer,
        final long ctxPointer);

    public static native void IsSignedInListener_isSignedIn(
        final long pointer,
        final long ctxPointer,
        final boolean isSignedIn);

    public static native void LeaderboardProgressCallback_onProgressReceiveError(
        final long pointer,
        final long ctxPointer,
        final byte[] error,
        final String errorMessage);

    public static native void LeaderboardProgressCallback_onProgressReceiveSuccess(
        final long pointer,
        final long ctxPointer,
        final int progress);

    /**
     * Sign-in and sign-out both send serialized UserInfo, which may encode null as the single true
     * flag.
     */
    public static native void PlatformAuthServiceListener_onUserSignedIn(
        final long pointer,
        final long ctxPointer,
        final byte[] userInfo);

    public static native void PlatformAuthServiceListener_onUserSignedOut(
        final long pointer,
        final long ctxPointer,
        final byte[] userInfo);

    /**
     * The signed-in boolean travels as its own argument, outside the userInfo bytes.
     */
    public static native void SignInStatusListener_onChanged(
        final long pointer,
        final long ctxPointer,
        final boolean isUserSignedIn,
        final byte[] userInfo);

    public static native void SignInStatusListener_onDebugLog(
        final long pointer,
        final long ctxPointer,
        final String logMessage);

    public static native void SignInStatusListener_onFail(
        final long pointer,
        final long ctxPointer,
        final byte[] error,
        final String errorMessage);

    public static native void UserInfoListener_onFailure(
        final long pointer,
        final long ctxPointer,
        final byte[] error,
        final String errorMessage);

    public static native void UserInfoListener_onSuccess(
        final long pointer,
        final long ctxPointer,
        final byte[] userInfo);

    /**
     * The two longs are final, so a callback's routing target cannot change after construction.
     */
    public static class NativeAchievementProgressCallback implements AchievementProgressCallback {
        private final long pointer, ctxPointer;

        public NativeAchievementProgressCallback(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        /**
         * Static accessors that take the instance; the anonymous Runnables call them with
         * NativeAchievementProgressCallback.this.
         */
        public static long getCtxPointer(final NativeAchievementProgressCallback obj) {
            return obj.ctxPointer;
        }

        public static long getPointer(final NativeAchievementProgressCallback obj) {
            return obj.pointer;
        }

        /**
         * Equality depends only on the two longs, not on identity, so two wrappers built from the
         * same values compare equal.
         */
        public boolean equals(final Object other) {
            return (other instanceof NativeAchievementProgressCallback) &&
                (pointer == ((NativeAchievementProgressCallback) other).pointer) &&
                (ctxPointer == ((NativeAchievementProgressCallback) other).ctxPointer);
        }

        /**
         * Long's hash folds the high 32 bits into the low 32. For pointer 5 and ctxPointer 3, the
         * result is 5 ^ 3 = 6, and any pair with equal values hashes to 0.
         */
        public int hashCode() {
            return Long.valueOf(pointer).hashCode() ^ Long.valueOf(ctxPointer).hashCode();
        }

        // AchievementProgressCallback

        @Override
        public void onAchievementPercentProgress(final int progress) {
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    // progress is captured as a final parameter. The native call is made inside
                    // the Runnable handed to RenderingThreadRunner.run, not directly from this
                    // method.
                    AndroidGameServicesProtocol.AchievementProgressCallback_onAchievementPercentProgress(
                        getPointer(NativeAchievementProgressCallback.this),
                        getCtxPointer(NativeAchievementProgressCallback.this),
                        progress);
                }
            });
        }

        /**
         * The error is serialized before the Runnable is built, so the Runnable holds only a byte
         * array and the message string.
         */
        @Override
        public void onError(final GameServiceError error, final String errorMessage) {
            final byte[] value = serializeGameServiceError(error);
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    AndroidGameServicesProtocol.AchievementProgressCallback_onError(
                        getPointer(NativeAchievementProgressCallback.this),
                        getCtxPointer(NativeAchievementProgressCallback.this),
                        value,
                        errorMessage);
                }
            });
        }

        // ~AchievementProgressCallback
    }

    /**
     * Used for increment, reset, submit and unlock requests, each getting its own instance built
     * from the caller's longs.
     */
    public static class NativeGameServicesListener implements GameServicesListener {
        private final long pointer, ctxPointer;

        public NativeGameServicesListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(final NativeGameServicesListener obj) {
            return obj.ctxPointer;
        }

        public static long getPointer(final NativeGameServicesListener obj) {
            return obj.pointer;
        }

        public boolean equals(final Object other) {
            return (other instanceof NativeGameServicesListener) &&
                (pointer == ((NativeGameServicesListener) other).pointer) &&
                (ctxPointer == ((NativeGameServicesListener) other).ctxPointer);
        }

        public int hashCode() {
            return Long.valueOf(pointer).hashCode() ^ Long.valueOf(ctxPointer).hashCode();
        }

        // GameServicesListener

        @Override
        public void onFail(final GameServiceError error, final String errorMessage) {
            // A null error is sent as the one-byte true flag, not as a null array.
            final byte[] value = serializeGameServiceError(error);
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    AndroidGameServicesProtocol.GameServicesListener_onFail(
                        getPointer(NativeGameServicesListener.this),
                        getCtxPointer(NativeGameServicesListener.this),
                        value,
                        errorMessage);
                }
            });
        }

        /**
         * Success forwards only the two longs through the same RenderingThreadRunner path as
         * failures.
         */
        @Override
        public void onSuccess() {
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    AndroidGameServicesProtocol.GameServicesListener_onSuccess(
                        getPointer(NativeGameServicesListener.this),
                        getCtxPointer(NativeGameServicesListener.this));
                }
            });
        }

        // ~GameServicesListener
    }

    /**
     * Answers isSignedIn requests. Its one event carries a plain boolean, so no serialization step
     * is needed.
     */
    public static class NativeIsSignedInListener implements IsSignedInListener {
        private final long pointer, ctxPointer;

        public NativeIsSignedInListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(final NativeIsSignedInListener obj) {
            return obj.ctxPointer;
        }

        public static long getPointer(final NativeIsSignedInListener obj) {
            return obj.pointer;
        }

        public boolean equals(final Object other) {
            return (other instanceof NativeIsSignedInListener) &&
                (pointer == ((NativeIsSignedInListener) other).pointer) &&
                (ctxPointer == ((NativeIsSignedInListener) other).ctxPointer);
        }

        public int hashCode() {
            return Long.valueOf(pointer).hashCode() ^ Long.valueOf(ctxPointer).hashCode();
        }

        // IsSignedInListener

        @Override
        public void isSignedIn(final boolean isSignedIn) {
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    // The boolean captured from the listener call is sent to native code
                    // unchanged.
                    AndroidGameServicesProtocol.IsSignedInListener_isSignedIn(
                        getPointer(NativeIsSignedInListener.this),
                        getCtxPointer(NativeIsSignedInListener.this),
                        isSignedIn);
                }
            });
        }

        // ~IsSignedInListener
    }

    /**
     * Built by getLeaderboardProgress. The error and success paths both end in native calls
     * carrying the same two longs.
     */
    public static class NativeLeaderboardProgressCallback implements LeaderboardProgressCallback {
        private final long pointer, ctxPointer;

        public NativeLeaderboardProgressCallback(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(final NativeLeaderboardProgressCallback obj) {
            return obj.ctxPointer;
        }

        public static long getPointer(final NativeLeaderboardProgressCallback obj) {
            return obj.pointer;
        }

        public boolean equals(final Object other) {
            return (other instanceof NativeLeaderboardProgressCallback) &&
                (pointer == ((NativeLeaderboardProgressCallback) other).pointer) &&
                (ctxPointer == ((NativeLeaderboardProgressCallback) other).ctxPointer);
        }

        public int hashCode() {
            return Long.valueOf(pointer).hashCode() ^ Long.valueOf(ctxPointer).hashCode();
        }

        // LeaderboardProgressCallback

        @Override
        public void onProgressReceiveError(final GameServiceError error, final String errorMessage) {
            // Serialized on the calling side before the Runnable is created, the same as in the
            // other error callbacks.
            final byte[] value = serializeGameServiceError(error);
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    AndroidGameServicesProtocol.LeaderboardProgressCallback_onProgressReceiveError(
                        getPointer(NativeLeaderboardProgressCallback.this),
                        getCtxPointer(NativeLeaderboardProgressCallback.this),
                        value,
                        errorMessage);
                }
            });
        }

        @Override
        public void onProgressReceiveSuccess(final int progress) {
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    // progress is passed as received; no range check happens here.
                    AndroidGameServicesProtocol.LeaderboardProgressCallback_onProgressReceiveSuccess(
                        getPointer(NativeLeaderboardProgressCallback.this),
                        getCtxPointer(NativeLeaderboardProgressCallback.this),
                        progress);
                }
            });
        }

        // ~LeaderboardProgressCallback
    }

    /**
     * Both of its events send UserInfo, serialized before the Runnable so that only bytes and the
     * two longs are captured.
     */
    public static class NativePlatformAuthServiceListener implements PlatformAuthServiceListener {
        private final long pointer, ctxPointer;

        public NativePlatformAuthServiceListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(final NativePlatformAuthServiceListener obj) {
            return obj.ctxPointer;
        }

        public static long getPointer(final NativePlatformAuthServiceListener obj) {
            return obj.pointer;
        }

        public boolean equals(final Object other) {
            return (other instanceof NativePlatformAuthServiceListener) &&
                (pointer == ((NativePlatformAuthServiceListener) other).pointer) &&
                (ctxPointer == ((NativePlatformAuthServiceListener) other).ctxPointer);
        }

        public int hashCode() {
            return Long.valueOf(pointer).hashCode() ^ Long.valueOf(ctxPointer).hashCode();
        }

        // PlatformAuthServiceListener

        @Override
        public void onUserSignedIn(final UserInfo userInfo) {
            // serializeUserInfo writes a true flag for a null user, so native code gets a
            // one-element-shaped array rather than null.
            final byte[] value = serializeUserInfo(userInfo);
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    AndroidGameServicesProtocol.PlatformAuthServiceListener_onUserSignedIn(
                        getPointer(NativePlatformAuthServiceListener.this),
                        getCtxPointer(NativePlatformAuthServiceListener.this),
                        value);
                }
            });
        }

        @Override
        public void onUserSignedOut(final UserInfo userInfo) {
            // Sign-out uses the same UserInfo layout as sign-in.
            final byte[] value = serializeUserInfo(userInfo);
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    AndroidGameServicesProtocol.PlatformAuthServiceListener_onUserSignedOut(
                        getPointer(NativePlatformAuthServiceListener.this),
                        getCtxPointer(NativePlatformAuthServiceListener.this),
                        value);
                }
            });
        }

        // ~PlatformAuthServiceListener
    }

    /**
     * Carries three kinds of events from one sign-in request: state changes, debug log lines and
     * failures.
     */
    public static class NativeSignInStatusListener implements SignInStatusListener {
        private final long pointer, ctxPointer;

        public NativeSignInStatusListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(final NativeSignInStatusListener obj) {
            return obj.ctxPointer;
        }

        public static long getPointer(final NativeSignInStatusListener obj) {
            return obj.pointer;
        }

        public boolean equals(final Object other) {
            return (other instanceof NativeSignInStatusListener) &&
                (pointer == ((NativeSignInStatusListener) other).pointer) &&
                (ctxPointer == ((NativeSignInStatusListener) other).ctxPointer);
        }

        public int hashCode() {
            return Long.valueOf(pointer).hashCode() ^ Long.valueOf(ctxPointer).hashCode();
        }

        // SignInStatusListener

        @Override
        public void onChanged(final boolean isUserSignedIn, final UserInfo userInfo) {
            // userInfo is serialized whether or not isUserSignedIn is true; a null user becomes
            // the single true flag.
            final byte[] value = serializeUserInfo(userInfo);
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    AndroidGameServicesProtocol.SignInStatusListener_onChanged(
                        getPointer(NativeSignInStatusListener.this),
                        getCtxPointer(NativeSignInStatusListener.this),
                        isUserSignedIn,
                        value);
                }
            });
        }

        @Override
        public void onDebugLog(final String logMessage) {
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    // The log message string is forwarded unchanged, with no serialization.
                    AndroidGameServicesProtocol.SignInStatusListener_onDebugLog(
                        getPointer(NativeSignInStatusListener.this),
                        getCtxPointer(NativeSignInStatusListener.this),
                        logMessage);
                }
            });
        }

        @Override
        public void onFail(final GameServiceError error, final String errorMessage) {
            // Failure has the same error-plus-message shape as GameServicesListener_onFail, but
            // goes to its own native entry point.
            final byte[] value = serializeGameServiceError(error);
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    AndroidGameServicesProtocol.SignInStatusListener_onFail(
                        getPointer(NativeSignInStatusListener.this),
                        getCtxPointer(NativeSignInStatusListener.this),
                        value,
                        errorMessage);
                }
            });
        }

        // ~SignInStatusListener
    }

    /**
     * Built by getUserInfo; it answers once through either onFailure or onSuccess, depending on
     * which the implementation calls.
     */
    public static class NativeUserInfoListener implements UserInfoListener {
        private final long pointer, ctxPointer;

        public NativeUserInfoListener(final long pointer, final long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        public static long getCtxPointer(final NativeUserInfoListener obj) {
            return obj.ctxPointer;
        }

        public static long getPointer(final NativeUserInfoListener obj) {
            return obj.pointer;
        }

        public boolean equals(final Object other) {
            return (other instanceof NativeUserInfoListener) &&
                (pointer == ((NativeUserInfoListener) other).pointer) &&
                (ctxPointer == ((NativeUserInfoListener) other).ctxPointer);
        }

        public int hashCode() {
            return Long.valueOf(pointer).hashCode() ^ Long.valueOf(ctxPointer).hashCode();
        }

        // UserInfoListener

        @Override
        public void onFailure(final GameServiceError error, final String errorMessage) {
            // Error bytes are built here, then handed to native code along with the message.
            final byte[] value = serializeGameServiceError(error);
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    AndroidGameServicesProtocol.UserInfoListener_onFailure(
                        getPointer(NativeUserInfoListener.this),
                        getCtxPointer(NativeUserInfoListener.this),
                        value,
                        errorMessage);
                }
            });
        }

        @Override
        public void onSuccess(final UserInfo userInfo) {
            // The same nine-string UserInfo layout is used for every native method that takes
            // userInfo bytes.
            final byte[] value = serializeUserInfo(userInfo);
            (new RenderingThreadRunner()).run(new Runnable() {
                @Override
                public void run() {
                    AndroidGameServicesProtocol.UserInfoListener_onSuccess(
                        getPointer(NativeUserInfoListener.this),
                        getCtxPointer(NativeUserInfoListener.this),
                        value);
                }
            });
        }

        // ~UserInfoListener
    }

    /**
     * Factory called by link once per filled slot. Each call should return the instance to store
     * at that handle.
     */
    public interface Supplier {
        GameServicesProtocol get();
    }
}

// vim:syn=java
