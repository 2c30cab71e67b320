/*
 * Bridges native code to Java implementations of HelpShiftProtocol through integer handles.
 * link asks the installed Supplier for an implementation, stores it in a shared slot list and
 * returns the slot index, and unlink clears that slot. Each static entry point looks up the
 * implementation by handle, decodes its byte-array arguments with ObjectMapper and forwards the
 * call. Callback targets arrive as a pair of longs wrapped in small Native* objects; when invoked,
 * these encode any strings back to bytes and hand a Runnable calling the matching native method to
 * a new RenderingThreadRunner. initialize must run before link.
 */
package com.ellelin.mobile.api.helpshift;

import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//@formatter:off
public final class AndroidHelpShiftProtocol {
	/**
	 * Wraps the native pair in a new NativeHelpShiftDelegate. delegateHandle is not range-checked
	 * here: an index past the list size throws IndexOutOfBoundsException, and an unlinked slot
	 * yields null and so a NullPointerException. The same holds for every entry point below except
	 * getImplementation and unlink.
	 */
	public static void addDelegate(int delegateHandle, long __handle, long __context) {
		HelpShiftDelegate parameter0 = new NativeHelpShiftDelegate(__handle, __context);

		implementations.get(delegateHandle).addDelegate(parameter0);
	}

	/**
	 * Every byte[] argument uses ObjectMapper's string layout; a leading true flag decodes to a
	 * null key or value, which is passed on as is.
	 */
	public static void addDebugLog(int delegateHandle, byte[] _tag, byte[] _message) {
		String tag = objectMapper.convert_ByteArray_To_String(_tag);
		String message = objectMapper.convert_ByteArray_To_String(_message);

		implementations.get(delegateHandle).addDebugLog(tag, message);
	}

	public static void addLongIssueField(int delegateHandle, byte[] _key, byte[] _customFieldType, long value) {
		String key = objectMapper.convert_ByteArray_To_String(_key);
		String customFieldType = objectMapper.convert_ByteArray_To_String(_customFieldType);

		implementations.get(delegateHandle).addLongIssueField(key, customFieldType, value);
	}

	public static void addStringIssueField(int delegateHandle, byte[] _key, byte[] _customFieldType, byte[] _value) {
		String key = objectMapper.convert_ByteArray_To_String(_key);
		String customFieldType = objectMapper.convert_ByteArray_To_String(_customFieldType);
		String value = objectMapper.convert_ByteArray_To_String(_value);

		implementations.get(delegateHandle).addStringIssueField(key, customFieldType, value);
	}

	public static void addUserBooleanProperty(int delegateHandle, byte[] _key, boolean value) {
		String key = objectMapper.convert_ByteArray_To_String(_key);

		implementations.get(delegateHandle).addUserBooleanProperty(key, value);
	}

	public static void addUserDateProperty(int delegateHandle, byte[] _key, byte[] _value) {
		String key = objectMapper.convert_ByteArray_To_String(_key);
		String value = objectMapper.convert_ByteArray_To_String(_value);

		implementations.get(delegateHandle).addUserDateProperty(key, value);
	}

	public static void addUserIntProperty(int delegateHandle, byte[] _key, int value) {
		String key = objectMapper.convert_ByteArray_To_String(_key);

		implementations.get(delegateHandle).addUserIntProperty(key, value);
	}

	public static void addUserStringProperty(int delegateHandle, byte[] _key, byte[] _value) {
		String key = objectMapper.convert_ByteArray_To_String(_key);
		String value = objectMapper.convert_ByteArray_To_String(_value);

		implementations.get(delegateHandle).addUserStringProperty(key, value);
	}

	/**
	 * The answer comes back later through the handler wrapper, which relays whichever outcome the
	 * implementation reports to native code, rather than as a return value.
	 */
	public static void checkIfConversationActive(int delegateHandle, long __handle, long __context) {
		HelpShiftConversationHandler parameter0 = new NativeHelpShiftConversationHandler(__handle, __context);

		implementations.get(delegateHandle).checkIfConversationActive(parameter0);
	}

	public static void clearBreadCrumbs(int delegateHandle) {
		implementations.get(delegateHandle).clearBreadCrumbs();
	}

	public static void clearIssueFields(int delegateHandle) {
		implementations.get(delegateHandle).clearIssueFields();
	}

	public static void clearProperties(int delegateHandle) {
		implementations.get(delegateHandle).clearProperties();
	}

	/**
	 * Unlike the dispatch methods, this checks the range first and throws a RuntimeException
	 * naming the bad handle; a slot cleared by unlink still passes the check and returns null.
	 */
	public static HelpShiftProtocol getImplementation(int handle) {
		if (!(handle >= 0) || !(handle < implementations.size())) {
			throw new RuntimeException("Invalid handle: " + handle);
		}

		return implementations.get(handle);
	}

	/**
	 * Replaces the factory used by link. It must be set before the first link, since link calls
	 * get() on it and would throw NullPointerException on a null field; implementations already
	 * linked are kept.
	 */
	public static void initialize(Supplier implementationSupplier) {
		AndroidHelpShiftProtocol.implementationSupplier = implementationSupplier;
	}

	public static boolean isSupported(int delegateHandle) {
		return implementations.get(delegateHandle).isSupported();
	}

	public static void leaveBreadCrumb(int delegateHandle, byte[] _crumb) {
		String crumb = objectMapper.convert_ByteArray_To_String(_crumb);

		implementations.get(delegateHandle).leaveBreadCrumb(crumb);
	}

	/**
	 * The returned index is what native code later passes as delegateHandle. A null slot left by
	 * unlink is reused before the list grows: with slots [A, null, C], indexOf(null) is 1, slot 1
	 * gets the new implementation and 1 is returned; with [A, B] the result is 2 and the list
	 * grows to three.
	 */
	public static synchronized int link() {
		int result = implementations.indexOf(null);
		if (result < 0) {
			result = implementations.size();
			implementations.add(implementationSupplier.get());
		} else {
			implementations.set(result, implementationSupplier.get());
		}

		return result;
	}

	/**
	 * Builds a fresh wrapper for the same pair; it equals the one made by addDelegate because the
	 * wrappers compare by handle and context, not by identity.
	 */
	public static void removeDelegate(int delegateHandle, long __handle, long __context) {
		HelpShiftDelegate parameter0 = new NativeHelpShiftDelegate(__handle, __context);

		implementations.get(delegateHandle).removeDelegate(parameter0);
	}

	public static void requestUnreadMessagesCount(int delegateHandle, long __handle, long __context) {
		HelpShiftNotificationHandler parameter0 = new NativeHelpShiftNotificationHandler(__handle, __context);

		implementations.get(delegateHandle).requestUnreadMessagesCount(parameter0);
	}

	/**
	 * The policy bytes carry a null flag and then an enum ordinal, decoded by readContactUsPolicy.
	 */
	public static void setEnableContactUs(int delegateHandle, byte[] _policy) {
		ContactUsPolicy policy = objectMapper.convert_ByteArray_To_ContactUsPolicy(_policy);

		implementations.get(delegateHandle).setEnableContactUs(policy);
	}

	/**
	 * The operator bytes carry a null flag and an ordinal, like the policy bytes above.
	 */
	public static void setFaqFilter(int delegateHandle, byte[] _operator, byte[] _tags) {
		FaqFilteringOperator operator = objectMapper.convert_ByteArray_To_FaqFilteringOperator(_operator);
		String[] tags = objectMapper.convert_ByteArray_To_StringArray(_tags);

		implementations.get(delegateHandle).setFaqFilter(operator, tags);
	}

	public static void setFullPrivacy(int delegateHandle, boolean fullPrivacy) {
		implementations.get(delegateHandle).setFullPrivacy(fullPrivacy);
	}

	public static void setLanguage(int delegateHandle, byte[] _language) {
		String language = objectMapper.convert_ByteArray_To_String(_language);

		implementations.get(delegateHandle).setLanguage(language);
	}

	/**
	 * Decodes a counted list of strings; the whole array or any single element may come out null.
	 */
	public static void setTags(int delegateHandle, byte[] _tags) {
		String[] tags = objectMapper.convert_ByteArray_To_StringArray(_tags);

		implementations.get(delegateHandle).setTags(tags);
	}

	public static void setUserIdentifier(int delegateHandle, byte[] _identifier, byte[] _name, byte[] _email) {
		String identifier = objectMapper.convert_ByteArray_To_String(_identifier);
		String name = objectMapper.convert_ByteArray_To_String(_name);
		String email = objectMapper.convert_ByteArray_To_String(_email);

		implementations.get(delegateHandle).setUserIdentifier(identifier, name, email);
	}

	public static void setup(int delegateHandle, byte[] _apiKey, byte[] _domain, byte[] _appId) {
		String apiKey = objectMapper.convert_ByteArray_To_String(_apiKey);
		String domain = objectMapper.convert_ByteArray_To_String(_domain);
		String appId = objectMapper.convert_ByteArray_To_String(_appId);

		implementations.get(delegateHandle).setup(apiKey, domain, appId);
	}

	public static void showFAQ(int delegateHandle) {
		implementations.get(delegateHandle).showFAQ();
	}

	public static void showFAQ(int delegateHandle, byte[] _tag) {
		String tag = objectMapper.convert_ByteArray_To_String(_tag);

		implementations.get(delegateHandle).showFAQ(tag);
	}

	public static void showOutboundSupport(int delegateHandle, byte[] _sourceType) {
		String sourceType = objectMapper.convert_ByteArray_To_String(_sourceType);

		implementations.get(delegateHandle).showOutboundSupport(sourceType);
	}

	public static void showSingleFAQ(int delegateHandle, byte[] _publishId) {
		String publishId = objectMapper.convert_ByteArray_To_String(_publishId);

		implementations.get(delegateHandle).showSingleFAQ(publishId);
	}

	public static void showSupportConversation(int delegateHandle) {
		implementations.get(delegateHandle).showSupportConversation();
	}

	/**
	 * Clears the slot rather than removing it, so other handles keep their indices and link can
	 * reuse this one. Unlinking the same handle twice is accepted; the slot just stays null.
	 */
	public static void unlink(int handle) {
		if (!(handle >= 0) || !(handle < implementations.size())) {
			throw new RuntimeException("Invalid handle: " + handle);
		}

		implementations.set(handle, null);
	}

	/**
	 * Implemented in native code. Each receives back the exact handle and context pair that came
	 * in with the wrapper, so native code can route the event to its own object.
	 */
	public static native void HelpShiftConversationHandler_handleConversationError(long __handle, long __context);

	public static native void HelpShiftConversationHandler_handleConversationUpdate(long __handle, long __context, boolean isAutoSyncWithServerSuccessful);

	public static native void HelpShiftDelegate_conversationEnded(long __handle, long __context);

	/**
	 * The error bytes carry a null flag and then the HelpshiftError ordinal.
	 */
	public static native void HelpShiftDelegate_didReceiveError(long __handle, long __context, byte[] error, byte[] message);

	public static native void HelpShiftDelegate_didReceiveNotification(long __handle, long __context, int notificationCount);

	/**
	 * String payloads return as bytes in the same layout ObjectMapper reads: a null flag, a char
	 * count and UTF-16 chars.
	 */
	public static native void HelpShiftDelegate_newConversationStarted(long __handle, long __context, byte[] newConversationMessage);

	public static native void HelpShiftDelegate_sessionBegan(long __handle, long __context);

	public static native void HelpShiftDelegate_sessionEnded(long __handle, long __context);

	public static native void HelpShiftDelegate_userCompletedCustomerSatisfactionSurvey(long __handle, long __context, int rating, byte[] feedback);

	public static native void HelpShiftDelegate_userRepliedToConversation(long __handle, long __context, byte[] newMessage);

	public static native void HelpShiftNotificationHandler_handleNotificationCountUpdate(long __handle, long __context, int count);

	public static native void HelpShiftNotificationHandler_handleNotificationError(long __handle, long __context);

	/**
	 * Set only by initialize and shared by every link call.
	 */
	private static Supplier implementationSupplier;
	/**
	 * Slot index equals handle. Calls on the list are synchronized one by one, and entries are
	 * never removed, only set to null, so a handle keeps naming the same slot.
	 */
	private static List<HelpShiftProtocol> implementations = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Holds no state, so one instance serves every entry point and every wrapper.
	 */
	private static final ObjectMapper objectMapper = new ObjectMapper();

	//@formatter:off
	private static class NativeHelpShiftConversationHandler implements HelpShiftConversationHandler {
		//@formatter:on
		NativeHelpShiftConversationHandler(long __handle, long __context) {
			// Keeps the native pair as an opaque token; this class never interprets the values,
			// only hands them back to the native callbacks.
			this.__handle = __handle;
			this.__context = __context;
		}

		//@formatter:off
		private final long __handle;
		private final long __context;

		//@formatter:off
		@Override
		public boolean equals(Object to) {
		//@formatter:on
			return ((to instanceof NativeHelpShiftConversationHandler) && (__handle == ((NativeHelpShiftConversationHandler) to).__handle) && (__context == ((NativeHelpShiftConversationHandler) to).__context));
		}

		//@formatter:off
		public void handleConversationError() {
		//@formatter:on
			new RenderingThreadRunner().run(new Runnable() {
				//@formatter:on
				@Override
				public void run() {
					// The native call happens when RenderingThreadRunner executes the Runnable,
					// not at the moment handleConversationError is called.
					AndroidHelpShiftProtocol.HelpShiftConversationHandler_handleConversationError(__handle, __context);
				}
			});
		}

		//@formatter:off
		public void handleConversationUpdate(boolean isAutoSyncWithServerSuccessful) {
		//@formatter:on
			new RenderingThreadRunner().run(new Runnable() {
				//@formatter:on
				@Override
				public void run() {
					// The boolean parameter is captured as effectively final by the anonymous
					// Runnable.
					AndroidHelpShiftProtocol.HelpShiftConversationHandler_handleConversationUpdate(__handle, __context, isAutoSyncWithServerSuccessful);
				}
			});
		}

		//@formatter:off
		@Override
		public int hashCode() {
		//@formatter:on
			return (Long.hashCode(__handle) ^ Long.hashCode(__context));
		}
	}

	//@formatter:off
	private static class NativeHelpShiftDelegate implements HelpShiftDelegate {
		//@formatter:on
		NativeHelpShiftDelegate(long __handle, long __context) {
			this.__handle = __handle;
			this.__context = __context;
		}

		//@formatter:off
		private final long __handle;
		private final long __context;

		//@formatter:off
		public void conversationEnded() {
		//@formatter:on
			new RenderingThreadRunner().run(new Runnable() {
				//@formatter:on
				@Override
				public void run() {
					AndroidHelpShiftProtocol.HelpShiftDelegate_conversationEnded(__handle, __context);
				}
			});
		}

		//@formatter:off
		public void didReceiveError(HelpshiftError _error, String _message) {
		//@formatter:on
			final byte[] error = AndroidHelpShiftProtocol.objectMapper.convert_HelpshiftError_To_ByteArray(_error);
			final byte[] message = AndroidHelpShiftProtocol.objectMapper.convert_String_To_ByteArray(_message);

			new RenderingThreadRunner().run(new Runnable() {
				//@formatter:on
				@Override
				public void run() {
					AndroidHelpShiftProtocol.HelpShiftDelegate_didReceiveError(__handle, __context, error, message);
				}
			});
		}

		//@formatter:off
		public void didReceiveNotification(int notificationCount) {
		//@formatter:on
			new RenderingThreadRunner().run(new Runnable() {
				//@formatter:on
				@Override
				public void run() {
					AndroidHelpShiftProtocol.HelpShiftDelegate_didReceiveNotification(__handle, __context, notificationCount);
				}
			});
		}

		//@formatter:off
		@Override
		public boolean equals(Object to) {
		//@formatter:on
			return ((to instanceof NativeHelpShiftDelegate) && (__handle == ((NativeHelpShiftDelegate) to).__handle) && (__context == ((NativeHelpShiftDelegate) to).__context));
		}

		//@formatter:off
		@Override
		public int hashCode() {
		//@formatter:on
			return (Long.hashCode(__handle) ^ Long.hashCode(__context));
		}

		//@formatter:off
		public void newConversationStarted(String _newConversationMessage) {
		//@formatter:on
			final byte[] newConversationMessage = AndroidHelpShiftProtocol.objectMapper.convert_String_To_ByteArray(_newConversationMessage);

			// The message is encoded before the Runnable is created, so encoding happens on the
			// calling thread and only the resulting bytes are captured.
			new RenderingThreadRunner().run(new Runnable() {
				//@formatter:on
				@Override
				public void run() {
					AndroidHelpShiftProtocol.HelpShiftDelegate_newConversationStarted(__handle, __context, newConversationMessage);
				}
			});
		}

		//@formatter:off
		public void sessionBegan() {
		//@formatter:on
			new RenderingThreadRunner().run(new Runnable() {
				//@formatter:on
				@Override
				public void run() {
					AndroidHelpShiftProtocol.HelpShiftDelegate_sessionBegan(__handle, __context);
				}
			});
		}

		//@formatter:off
		public void sessionEnded() {
		//@formatter:on
			new RenderingThreadRunner().run(new Runnable() {
				//@formatter:on
				@Override
				public void run() {
					AndroidHelpShiftProtocol.HelpShiftDelegate_sessionEnded(__handle, __context);
				}
			});
		}

		//@formatter:off
		public void userCompletedCustomerSatisfactionSurvey(int rating, String _feedback) {
		//@formatter:on
			final byte[] feedback = AndroidHelpShiftProtocol.objectMapper.convert_String_To_ByteArray(_feedback);

			// rating is passed through unchanged; only feedback is encoded.
			new RenderingThreadRunner().run(new Runnable() {
				//@formatter:on
				@Override
				public void run() {
					AndroidHelpShiftProtocol.HelpShiftDelegate_userCompletedCustomerSatisfactionSurvey(__handle, __context, rating, feedback);
				}
			});
		}

		//@formatter:off
		public void userRepliedToConversation(String _newMessage) {
		//@formatter:on
			final byte[] newMessage = AndroidHelpShiftProtocol.objectMapper.convert_String_To_ByteArray(_newMessage);

			new RenderingThreadRunner().run(new Runnable() {
				//@formatter:on
				@Override
				public void run() {
					AndroidHelpShiftProtocol.HelpShiftDelegate_userRepliedToConversation(__handle, __context, newMessage);
				}
			});
		}
	}

	//@formatter:off
	private static class NativeHelpShiftNotificationHandler implements HelpShiftNotificationHandler {
		//@formatter:on
		NativeHelpShiftNotificationHandler(long __handle, long __context) {
			this.__handle = __handle;
			this.__context = __context;
		}

		//@formatter:off
		private final long __handle;
		private final long __context;

		//@formatter:off
		@Override
		public boolean equals(Object to) {
		//@formatter:on
			return ((to instanceof NativeHelpShiftNotificationHandler) && (__handle == ((NativeHelpShiftNotificationHandler) to).__handle) && (__context == ((NativeHelpShiftNotificationHandler) to).__context));
		}

		//@formatter:off
		public void handleNotificationCountUpdate(int ____countParameter) {
		//@formatter:on
			final int count = ____countParameter;

			// count was copied into a final local so the anonymous Runnable can capture it.
			new RenderingThreadRunner().run(new Runnable() {
				//@formatter:on
				@Override
				public void run() {
					AndroidHelpShiftProtocol.HelpShiftNotificationHandler_handleNotificationCountUpdate(__handle, __context, count);
				}
			});
		}

		//@formatter:off
		public void handleNotificationError() {
		//@formatter:on
			new RenderingThreadRunner().run(new Runnable() {
				//@formatter:on
				@Override
				public void run() {
					AndroidHelpShiftProtocol.HelpShiftNotificationHandler_handleNotificationError(__handle, __context);
				}
			});
		}

		//@formatter:off
		@Override
		public int hashCode() {
		//@formatter:on
			return (Long.hashCode(__handle) ^ Long.hashCode(__context));
		}
	}

	//@formatter:off
	private static class ObjectMapper {
		//@formatter:on
		ContactUsPolicy convert_ByteArray_To_ContactUsPolicy(byte[] bytes) {
			// Each conversion opens its own stream over the whole array, and bytes after the
			// decoded value are ignored. Truncated input raises EOFException, which the catch
			// rewraps as an unchecked RuntimeException so the static entry points need no throws
			// clause.
			try (DataInputStream data_in = new DataInputStream(new ByteArrayInputStream(bytes))) {
				return readContactUsPolicy(data_in);
			} catch (java.io.IOException __e) {
				throw new RuntimeException(__e);
			}
		}

		FaqFilteringOperator convert_ByteArray_To_FaqFilteringOperator(byte[] bytes) {
			try (DataInputStream data_in = new DataInputStream(new ByteArrayInputStream(bytes))) {
				return readFaqFilteringOperator(data_in);
			} catch (java.io.IOException __e) {
				throw new RuntimeException(__e);
			}
		}

		String convert_ByteArray_To_String(byte[] bytes) {
			try (DataInputStream data_in = new DataInputStream(new ByteArrayInputStream(bytes))) {
				return readString(data_in);
			} catch (java.io.IOException __e) {
				throw new RuntimeException(__e);
			}
		}

		String[] convert_ByteArray_To_StringArray(byte[] bytes) {
			try (DataInputStream data_in = new DataInputStream(new ByteArrayInputStream(bytes))) {
				return readStringArray(data_in);
			} catch (java.io.IOException __e) {
				throw new RuntimeException(__e);
			}
		}

		byte[] convert_HelpshiftError_To_ByteArray(HelpshiftError param) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			try (DataOutputStream data_out = new DataOutputStream(bytes)) {
				writeHelpshiftError(param, data_out);

			} catch (java.io.IOException __e) {
				throw new RuntimeException(__e);
			}

			return bytes.toByteArray();
		}

		/**
		 * Inverse of convert_ByteArray_To_String. Closing the DataOutputStream in
		 * try-with-resources flushes it, so toByteArray below sees every written byte.
		 */
		byte[] convert_String_To_ByteArray(String param) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			try (DataOutputStream data_out = new DataOutputStream(bytes)) {
				writeString(param, data_out);

			} catch (java.io.IOException __e) {
				throw new RuntimeException(__e);
			}

			return bytes.toByteArray();
		}

		/**
		 * Layout: one boolean null flag, then a four-byte ordinal into ContactUsPolicy.values().
		 * An ordinal outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException, and
		 * the encoding side must use the same enum order.
		 */
		ContactUsPolicy readContactUsPolicy(DataInputStream data_in) throws java.io.IOException {
			if (data_in.readBoolean()) {
				return null;
			}

			return ContactUsPolicy.values()[data_in.readInt()];
		}

		/**
		 * Same layout as readContactUsPolicy, with an ordinal into FaqFilteringOperator.values().
		 */
		FaqFilteringOperator readFaqFilteringOperator(DataInputStream data_in) throws java.io.IOException {
			if (data_in.readBoolean()) {
				return null;
			}

			return FaqFilteringOperator.values()[data_in.readInt()];
		}

		/**
		 * Layout: a boolean null flag (true means null and nothing follows), a four-byte
		 * big-endian char count, then that many two-byte UTF-16 chars. For "Hi" that is 1 + 4 + 4
		 * = 9 bytes.
		 */
		String readString(DataInputStream data_in) throws java.io.IOException {
			if (data_in.readBoolean()) {
				return null;
			}

			int str_length = (data_in.readInt());
			// A negative count makes this throw NegativeArraySizeException, which the convert
			// methods do not catch.
			char[] chars = new char[str_length];

			for (int i = 0; i < str_length; ++i) {
				chars[i] = data_in.readChar();
			}

			return new String(chars);
		}

		/**
		 * Layout: a null flag, a four-byte element count, then each element in readString's layout
		 * with its own null flag, so ["a", null] takes 1 + 4 + (1 + 4 + 2) + 1 = 13 bytes.
		 */
		String[] readStringArray(DataInputStream data_in) throws java.io.IOException {
			if (data_in.readBoolean()) {
				return null;
			}

			String[] result = new String[data_in.readInt()];

			for (int i = 0; i < result.length; ++i) {
				result[i] = readString(data_in);
			}

			return result;
		}

		/**
		 * A null flag, then the four-byte ordinal unless the error is null.
		 */
		void writeHelpshiftError(HelpshiftError error, DataOutputStream data_out) throws java.io.IOException {
			if (error == null) {
				data_out.writeBoolean(true);

				return;
			}

			data_out.writeBoolean(false);
			data_out.writeInt(error.ordinal());
		}

		/**
		 * Writes exactly what readString reads back. str.length() counts UTF-16 code units,
		 * matching one readChar per unit on the reading side, so surrogate pairs survive the round
		 * trip.
		 */
		void writeString(String str, DataOutputStream data_out) throws java.io.IOException {
			if (str == null) {
				data_out.writeBoolean(true);

				return;
			}

			data_out.writeBoolean(false);
			data_out.writeInt(str.length());
			data_out.writeChars(str);
		}
	}

	/**
	 * Factory handed to initialize; link calls get() once per new handle and stores whatever it
	 * returns.
	 */
	public interface Supplier {
		HelpShiftProtocol get();
	}
}
//@formatter:on
