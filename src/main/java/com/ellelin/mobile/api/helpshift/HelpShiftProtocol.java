/*
 * Lists the operations that AndroidHelpShiftProtocol forwards from native code. Each linked
 * handle owns one implementation of this interface, and the handler and delegate arguments it
 * receives relay results back to native code when invoked.
 */
package com.ellelin.mobile.api.helpshift;

import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;

//@formatter:off
public interface HelpShiftProtocol {
	/**
	 * The bridge passes a new delegate object on each call; an implementation that looks it up
	 * with equals will match the wrapper given to addDelegate for the same native pair.
	 */
	void removeDelegate(HelpShiftDelegate delegate);

	void clearProperties();

	void setLanguage(String languageCode);

	//@formatter:on
	void setEnableContactUs(ContactUsPolicy policy);

	//@formatter:off
	void addUserBooleanProperty(String key, boolean value);

	//@formatter:on
	void checkIfConversationActive(HelpShiftConversationHandler handler);

	//@formatter:off
	void setTags(String[] tags);

	//@formatter:on
	void showFAQ(String tag);

	//@formatter:off
	void setup(String apiKey, String domain, String appId);

	//@formatter:on
	void requestUnreadMessagesCount(HelpShiftNotificationHandler handler);

	//@formatter:off
	void addUserDateProperty(String key, String value);

	//@formatter:on
	void setUserIdentifier(String identifier, String name, String email);

	//@formatter:off
	void addUserStringProperty(String key, String value);

	//@formatter:on
	void showSupportConversation();

	//@formatter:off
	void addDelegate(HelpShiftDelegate delegate);

	//@formatter:on
	void showSingleFAQ(String publishId);

	//@formatter:off
	void addUserIntProperty(String key, int value);

	//@formatter:on
	void showFAQ();

	//@formatter:off
	void addLongIssueField(String key, String customFieldType, long value);

	void addStringIssueField(String key, String customFieldType, String value);

	void clearIssueFields();

	void setFullPrivacy(boolean fullPrivacy);

	/**
	 * The operations below are not in every implementation: they do nothing by default, and an
	 * implementation that does not say otherwise is supported.
	 */
	default void addDebugLog(String tag, String message) {
	}

	default void clearBreadCrumbs() {
	}

	default boolean isSupported() {
		return true;
	}

	default void leaveBreadCrumb(String crumb) {
	}

	default void setFaqFilter(FaqFilteringOperator operator, String[] tags) {
	}

	default void showOutboundSupport(String sourceType) {
	}
}
//@formatter:on
