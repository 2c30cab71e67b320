/*
 * Provides a HelpShiftApi backed by a protocol that does nothing, so callers can use the API where
 * the Helpshift SDK is not wired in. Setters, setup and screen calls are silently dropped. The two
 * handler-based queries answer at once with an error, so code waiting on a handler still gets a
 * reply.
 */
package com.ellelin.mobile.api.helpshift;

import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;

public class DummyHelpShiftApi extends HelpShiftApi {

  public DummyHelpShiftApi() {
    super(new DummyHelpShiftProtocol());
  }

  /**
   * Every method is a no-op except the two handler callbacks, which report failure rather than
   * leaving the caller waiting.
   */
  private static final class DummyHelpShiftProtocol implements HelpShiftProtocol {

    @Override
    public void addDelegate(HelpShiftDelegate delegate) {
    }

    @Override
    public void addLongIssueField(String fieldName, String type, long value) {
    }

    @Override
    public void addStringIssueField(String fieldName, String type, String value) {
    }

    @Override
    public void addUserBooleanProperty(String key, boolean value) {
    }

    @Override
    public void addUserDateProperty(String key, String value) {
    }

    @Override
    public void addUserIntProperty(String key, int value) {
    }

    @Override
    public void addUserStringProperty(String key, String value) {
    }

    @Override
    public void checkIfConversationActive(HelpShiftConversationHandler handler) {
      // The handler is called synchronously on the caller's thread, and a null handler throws
      // here. A real implementation may instead answer later.
      handler.handleConversationError();
    }

    @Override
    public void clearIssueFields() {
    }

    @Override
    public void clearProperties() {
    }

    @Override
    public void removeDelegate(HelpShiftDelegate delegate) {
    }

    @Override
    public void requestUnreadMessagesCount(HelpShiftNotificationHandler handler) {
      // Reports an error instead of a count of zero, so callers can tell "no data" apart from "no
      // unread messages".
      handler.handleNotificationError();
    }

    @Override
    public void setEnableContactUs(ContactUsPolicy policy) {
    }

    @Override
    public void setFullPrivacy(boolean fullPrivacy) {
    }

    @Override
    public void setLanguage(String language) {
    }

    @Override
    public void setTags(String[] tags) {
    }

    @Override
    public void setUserIdentifier(String userId, String userName, String userEmail) {
    }

    @Override
    public void setup(String apiKey, String domain, String appId) {
    }

    @Override
    public void showFAQ() {
    }

    @Override
    public void showSingleFAQ(String publishId) {
    }

    @Override
    public void showSupportConversation() {
    }

    @Override
    public void showFAQ(String sectionId) {
    }
  }
}
