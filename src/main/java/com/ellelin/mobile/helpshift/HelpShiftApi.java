/*
 * Declares the HelpShift operations as an abstract Api that concrete backends extend, and fixes
 * how that Api answers the capability queries; subclasses supply every operation but inherit the
 * availability and support answers.
 */
package com.ellelin.mobile.helpshift;

import com.ellelin.mobile.api.Api;
import com.ellelin.mobile.helpshift.config.ContactUsPolicy;

public abstract class HelpShiftApi implements Api {
	public abstract void removeDelegate(HelpShiftDelegate delegate);

	public abstract void setUserIdentifier(String identifier, String name, String email);

	public abstract void clearProperties();

	public abstract void addUserStringProperty(String key, String value);

	public abstract void addUserIntProperty(String key, int value);

	public abstract void setEnableContactUs(ContactUsPolicy policy);

	public abstract void showSingleFAQ(String publishId);

	public abstract void setTags(String[] tags);

	public abstract void setup(String apiKey, String domain, String appId);

	public abstract void checkIfConversationActive(HelpShiftConversationHandler handler);

	public abstract void addDelegate(HelpShiftDelegate delegate);

	public abstract void addUserDateProperty(String key, String value);

	public abstract void addUserBooleanProperty(String key, boolean value);

	public abstract void setLanguage(String languageCode);

	public abstract void requestUnreadMessagesCount(HelpShiftNotificationHandler handler);

	public abstract void showFAQ(String tag);

	public abstract void showFAQ();

	public abstract void showSupportConversation();

	@Override
	public boolean isAvailable() {
		// Reports the service as available by default; subclasses may override this, since the
		// method is not final.
		return true;
	}

	@Override
	public final <T extends Api> boolean haveSupport(Class<T> base) {
		// Compares class identity, so only HelpShiftApi.class itself matches; passing
		// DummyHelpShiftApi.class or any other Api type returns false. Because the method is
		// final, subclasses cannot widen this.
		return base == HelpShiftApi.class;
	}
}
