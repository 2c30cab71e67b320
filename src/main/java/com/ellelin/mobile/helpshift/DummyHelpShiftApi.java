/*
 * Stands in for a real HelpShift backend: every setter, display and delegate method does nothing,
 * while the two query methods answer at once through their error callback, so a caller waiting for
 * a result always gets a reply.
 */
package com.ellelin.mobile.helpshift;

import com.ellelin.mobile.helpshift.config.ContactUsPolicy;

public class DummyHelpShiftApi extends HelpShiftApi {
	@Override
	public void removeDelegate(HelpShiftDelegate delegate) {

	}

	@Override
	public void setUserIdentifier(String identifier, String name, String email) {

	}

	@Override
	public void clearProperties() {

	}

	@Override
	public void addUserStringProperty(String key, String value) {

	}

	@Override
	public void addUserIntProperty(String key, int value) {

	}

	@Override
	public void setEnableContactUs(ContactUsPolicy policy) {

	}

	@Override
	public void showSingleFAQ(String publishId) {

	}

	@Override
	public void setTags(String[] tags) {

	}

	@Override
	public void setup(String apiKey, String domain, String appId) {

	}

	@Override
	public void checkIfConversationActive(HelpShiftConversationHandler handler) {
		// Reports the error synchronously on the caller's thread before returning; a null handler
		// throws NullPointerException.
		handler.handleConversationError();
	}

	@Override
	public void addDelegate(HelpShiftDelegate delegate) {

	}

	@Override
	public void addUserDateProperty(String key, String value) {

	}

	@Override
	public void addUserBooleanProperty(String key, boolean value) {

	}

	@Override
	public void setLanguage(String languageCode) {

	}

	@Override
	public void requestUnreadMessagesCount(HelpShiftNotificationHandler handler) {
		// Gives the same immediate error reply as checkIfConversationActive; no count is ever
		// delivered.
		handler.handleNotificationError();
	}

	@Override
	public void showFAQ(String tag) {

	}

	@Override
	public void showFAQ() {

	}

	@Override
	public void showSupportConversation() {

	}
}
