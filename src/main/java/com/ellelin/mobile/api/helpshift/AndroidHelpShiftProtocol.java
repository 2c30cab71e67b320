package com.ellelin.mobile.api.helpshift;

import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;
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
 * Bridges native code and the Java HelpShiftProtocol implementations. Native code keeps one int
 * handle per implementation from link() and passes it into every static call. Results travel back
 * through the Native* wrappers, which return the caller's pointer and ctxPointer unchanged.
 */
public final class AndroidHelpShiftProtocol extends ObjectMapper {

    private static Supplier implementationSupplier;
    /**
     * Indexed by handle; a slot freed by unlink() holds null until link() fills it again.
     */
    private static List<HelpShiftProtocol> implementations = CollectionUtils.newList();

    public interface Supplier {
        HelpShiftProtocol get();
    }

    public static void initialize(Supplier implementationSupplier) {
        AndroidHelpShiftProtocol.implementationSupplier = implementationSupplier;
    }

    public static HelpShiftProtocol getImplementation(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            return implementations.get(handle);
        } else {
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
            return null;
        }
    }

    public static int link() {
        int handle = implementations.indexOf(null);
        if (handle < 0) {
            handle = implementations.size();
            implementations.add(implementationSupplier.get());
            return handle;
        }
        implementations.set(handle, implementationSupplier.get());
        return handle;
    }

    public static void unlink(int handle) {
        if (handle >= 0 && handle < implementations.size()) {
            implementations.set(handle, null);
        } else {
            ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
        }
    }

    /**
     * A null flag, then the ordinal; an ordinal the enum does not name reads as null.
     */
    private static <T extends Enum<T>> T convert_ByteArray_To_Enum(byte[] value, T[] constants) {
        try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(value))) {
            if (stream.readBoolean()) {
                return null;
            }
            int ordinal = stream.readInt();
            return ordinal >= 0 && ordinal < constants.length ? constants[ordinal] : null;
        } catch (IOException e) {
            GlExceptionLogger.log(e);
            return null;
        }
    }

    public static byte[] helpshiftErrorToByteArray(HelpshiftError value) {
        MemoryOutputStream stream = new MemoryOutputStream();
        if (value == null) {
            stream.writeBoolean(true);
        } else {
            stream.writeBoolean(false);
            stream.writeInt(value.ordinal());
        }
        return stream.getByteArray();
    }

    public static void addDebugLog(int handle, String tag, String message) {
        implementations.get(handle).addDebugLog(tag, message);
    }

    public static void addDelegate(int handle, long pointer, long ctxPointer) {
        implementations.get(handle).addDelegate(new NativeHelpShiftDelegate(pointer, ctxPointer));
    }

    public static void addLongIssueField(int handle, String key, String customFieldType, long value) {
        implementations.get(handle).addLongIssueField(key, customFieldType, value);
    }

    public static void addStringIssueField(int handle, String key, String customFieldType, String value) {
        implementations.get(handle).addStringIssueField(key, customFieldType, value);
    }

    public static void addUserBooleanProperty(int handle, String key, boolean value) {
        implementations.get(handle).addUserBooleanProperty(key, value);
    }

    public static void addUserDateProperty(int handle, String key, String value) {
        implementations.get(handle).addUserDateProperty(key, value);
    }

    public static void addUserIntProperty(int handle, String key, int value) {
        implementations.get(handle).addUserIntProperty(key, value);
    }

    public static void addUserStringProperty(int handle, String key, String value) {
        implementations.get(handle).addUserStringProperty(key, value);
    }

    public static void checkIfConversationActive(int handle, long pointer, long ctxPointer) {
        implementations.get(handle).checkIfConversationActive(new NativeHelpShiftConversationHandler(pointer, ctxPointer));
    }

    public static void clearBreadCrumbs(int handle) {
        implementations.get(handle).clearBreadCrumbs();
    }

    public static void clearIssueFields(int handle) {
        implementations.get(handle).clearIssueFields();
    }

    public static void clearProperties(int handle) {
        implementations.get(handle).clearProperties();
    }

    public static boolean isSupported(int handle) {
        return implementations.get(handle).isSupported();
    }

    public static void leaveBreadCrumb(int handle, String crumb) {
        implementations.get(handle).leaveBreadCrumb(crumb);
    }

    /**
     * A fresh wrapper equal to the one given to addDelegate for the same pointers.
     */
    public static void removeDelegate(int handle, long pointer, long ctxPointer) {
        implementations.get(handle).removeDelegate(new NativeHelpShiftDelegate(pointer, ctxPointer));
    }

    public static void requestUnreadMessagesCount(int handle, long pointer, long ctxPointer) {
        implementations.get(handle).requestUnreadMessagesCount(new NativeHelpShiftNotificationHandler(pointer, ctxPointer));
    }

    public static void setEnableContactUs(int handle, byte[] policy) {
        implementations.get(handle).setEnableContactUs(convert_ByteArray_To_Enum(policy, ContactUsPolicy.values()));
    }

    public static void setFaqFilter(int handle, byte[] operator, byte[] tags) {
        implementations.get(handle).setFaqFilter(convert_ByteArray_To_Enum(operator, FaqFilteringOperator.values()),
                ObjectMapper.convert_ByteArray_To_StringArray(tags));
    }

    public static void setFullPrivacy(int handle, boolean fullPrivacy) {
        implementations.get(handle).setFullPrivacy(fullPrivacy);
    }

    public static void setLanguage(int handle, String languageCode) {
        implementations.get(handle).setLanguage(languageCode);
    }

    public static void setTags(int handle, byte[] tags) {
        implementations.get(handle).setTags(ObjectMapper.convert_ByteArray_To_StringArray(tags));
    }

    public static void setUserIdentifier(int handle, String userId, String name, String email) {
        implementations.get(handle).setUserIdentifier(userId, name, email);
    }

    public static void setup(int handle, String platformId, String domain, String iosAppId) {
        implementations.get(handle).setup(platformId, domain, iosAppId);
    }

    public static void showFAQ(int handle) {
        implementations.get(handle).showFAQ();
    }

    public static void showFAQ(int handle, String sectionId) {
        implementations.get(handle).showFAQ(sectionId);
    }

    public static void showOutboundSupport(int handle, String sourceType) {
        implementations.get(handle).showOutboundSupport(sourceType);
    }

    public static void showSingleFAQ(int handle, String publishId) {
        implementations.get(handle).showSingleFAQ(publishId);
    }

    public static void showSupportConversation(int handle) {
        implementations.get(handle).showSupportConversation();
    }

    public static native void HelpShiftConversationHandler_handleConversationError(long pointer, long ctxPointer);
    public static native void HelpShiftConversationHandler_handleConversationUpdate(long pointer, long ctxPointer, boolean isConversationActive);
    public static native void HelpShiftDelegate_conversationEnded(long pointer, long ctxPointer);
    public static native void HelpShiftDelegate_didReceiveError(long pointer, long ctxPointer, byte[] error, String message);
    public static native void HelpShiftDelegate_newConversationStarted(long pointer, long ctxPointer, String newConversationMessage);
    public static native void HelpShiftDelegate_sessionBegan(long pointer, long ctxPointer);
    public static native void HelpShiftDelegate_sessionEnded(long pointer, long ctxPointer);
    public static native void HelpShiftDelegate_userCompletedCustomerSatisfactionSurvey(long pointer, long ctxPointer, int rating, String feedback);
    public static native void HelpShiftDelegate_userRepliedToConversation(long pointer, long ctxPointer, String newMessage);
    public static native void HelpShiftNotificationHandler_handleNotificationCountUpdate(long pointer, long ctxPointer, int count);
    public static native void HelpShiftNotificationHandler_handleNotificationError(long pointer, long ctxPointer);

    /**
     * Equal to another wrapper of the same pointer pair, so removeDelegate finds the added one.
     */
    private abstract static class NativeCallback {
        final long pointer;
        final long ctxPointer;

        NativeCallback(long pointer, long ctxPointer) {
            this.pointer = pointer;
            this.ctxPointer = ctxPointer;
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o.getClass() == getClass()) {
                NativeCallback other = (NativeCallback) o;
                return pointer == other.pointer && ctxPointer == other.ctxPointer;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return Long.hashCode(pointer) ^ Long.hashCode(ctxPointer);
        }

        void post(Runnable call) {
            new RenderingThreadRunner().run(call);
        }
    }

    public static class NativeHelpShiftDelegate extends NativeCallback implements HelpShiftDelegate {
        public NativeHelpShiftDelegate(long pointer, long ctxPointer) {
            super(pointer, ctxPointer);
        }

        @Override
        public void sessionBegan() {
            post(() -> HelpShiftDelegate_sessionBegan(pointer, ctxPointer));
        }

        @Override
        public void sessionEnded() {
            post(() -> HelpShiftDelegate_sessionEnded(pointer, ctxPointer));
        }

        @Override
        public void newConversationStarted(String newConversationMessage) {
            post(() -> HelpShiftDelegate_newConversationStarted(pointer, ctxPointer, newConversationMessage));
        }

        @Override
        public void conversationEnded() {
            post(() -> HelpShiftDelegate_conversationEnded(pointer, ctxPointer));
        }

        @Override
        public void userCompletedCustomerSatisfactionSurvey(int rating, String feedback) {
            post(() -> HelpShiftDelegate_userCompletedCustomerSatisfactionSurvey(pointer, ctxPointer, rating, feedback));
        }

        @Override
        public void userRepliedToConversation(String newMessage) {
            post(() -> HelpShiftDelegate_userRepliedToConversation(pointer, ctxPointer, newMessage));
        }

        @Override
        public void didReceiveError(HelpshiftError error, String message) {
            byte[] l_error = helpshiftErrorToByteArray(error);
            post(() -> HelpShiftDelegate_didReceiveError(pointer, ctxPointer, l_error, message));
        }
    }

    public static class NativeHelpShiftConversationHandler extends NativeCallback implements HelpShiftConversationHandler {
        public NativeHelpShiftConversationHandler(long pointer, long ctxPointer) {
            super(pointer, ctxPointer);
        }

        @Override
        public void handleConversationUpdate(boolean isConversationActive) {
            post(() -> HelpShiftConversationHandler_handleConversationUpdate(pointer, ctxPointer, isConversationActive));
        }

        @Override
        public void handleConversationError() {
            post(() -> HelpShiftConversationHandler_handleConversationError(pointer, ctxPointer));
        }
    }

    public static class NativeHelpShiftNotificationHandler extends NativeCallback implements HelpShiftNotificationHandler {
        public NativeHelpShiftNotificationHandler(long pointer, long ctxPointer) {
            super(pointer, ctxPointer);
        }

        @Override
        public void handleNotificationCountUpdate(int count) {
            post(() -> HelpShiftNotificationHandler_handleNotificationCountUpdate(pointer, ctxPointer, count));
        }

        @Override
        public void handleNotificationError() {
            post(() -> HelpShiftNotificationHandler_handleNotificationError(pointer, ctxPointer));
        }
    }
}
