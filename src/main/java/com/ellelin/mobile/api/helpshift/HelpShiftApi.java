/*
 * Acts as an abstract facade that forwards each Helpshift call unchanged to the HelpShiftProtocol
 * supplied by a subclass. The subclass picks the backend, such as the real SDK bridge or a no-op
 * one, and this class holds no state of its own beyond that reference. The only translation it
 * does is turning a CustomIssueFieldType into its title string before it reaches the protocol.
 */
package com.ellelin.mobile.api.helpshift;

import com.ellelin.mobile.api.Api;
import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;

public abstract class HelpShiftApi implements Api {

  private final HelpShiftProtocol implementation;

  protected HelpShiftApi(HelpShiftProtocol implementation) {
    this.implementation = implementation;
  }

  public void addDelegate(HelpShiftDelegate delegate) {
    implementation.addDelegate(delegate);
  }

  public void addLongIssueField(String fieldName, CustomIssueFieldType type, long value) {
    // The protocol takes the type as a plain string, so the enum-like type is reduced to its title
    // here. The same happens in addStringIssueField.
    implementation.addLongIssueField(fieldName, type.getTitle(), value);
  }

  public void addStringIssueField(String fieldName, CustomIssueFieldType type, String value) {
    implementation.addStringIssueField(fieldName, type.getTitle(), value);
  }

  public void addUserBooleanProperty(String key, boolean value) {
    implementation.addUserBooleanProperty(key, value);
  }

  public void addUserDateProperty(String key, String date) {
    implementation.addUserDateProperty(key, date);
  }

  public void addUserIntProperty(String key, int value) {
    implementation.addUserIntProperty(key, value);
  }

  public void addUserStringProperty(String key, String value) {
    implementation.addUserStringProperty(key, value);
  }

  public void checkIfConversationActive(HelpShiftConversationHandler handler) {
    implementation.checkIfConversationActive(handler);
  }

  public void clearIssueFields() {
    implementation.clearIssueFields();
  }

  public void clearProperties() {
    implementation.clearProperties();
  }

  @Override
  public final <T extends Api> boolean haveSupport(Class<T> feature) {
    // This compares exact class identity, so only HelpShiftApi.class is reported as supported.
    // Asking with a subclass such as DummyHelpShiftApi.class returns false, and a null argument
    // also returns false.
    return feature == HelpShiftApi.class;
  }

  public void removeDelegate(HelpShiftDelegate delegate) {
    implementation.removeDelegate(delegate);
  }

  public void requestUnreadMessagesCount(HelpShiftNotificationHandler handler) {
    implementation.requestUnreadMessagesCount(handler);
  }

  public void setEnableContactUs(ContactUsPolicy policy) {
    implementation.setEnableContactUs(policy);
  }

  public void setFullPrivacy(boolean fullPrivacy) {
    implementation.setFullPrivacy(fullPrivacy);
  }

  public void setLanguage(String language) {
    implementation.setLanguage(language);
  }

  public void setTags(String[] tags) {
    implementation.setTags(tags);
  }

  public void setUserIdentifier(String userId, String name, String email) {
    implementation.setUserIdentifier(userId, name, email);
  }

  /**
   * The three values are passed by position, so their order must match the protocol's setup
   * signature.
   */
  public void setup(String platformId, String domain, String iosAppId) {
    implementation.setup(platformId, domain, iosAppId);
  }

  public void showFAQ() {
    implementation.showFAQ();
  }

  public void showFAQ(String sectionId) {
    implementation.showFAQ(sectionId);
  }

  public void showSingleFAQ(String questionId) {
    implementation.showSingleFAQ(questionId);
  }

  public void showSupportConversation() {
    implementation.showSupportConversation();
  }
}
