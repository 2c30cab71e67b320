package com.ellelin.mobile.api.helpshift;

import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;

/**
 * What AndroidHelpShiftProtocol forwards to. The operations not every implementation has
 * (breadcrumbs, debug log, FAQ filter, outbound support) do nothing by default.
 */
public interface HelpShiftProtocol {
    default void addDebugLog(String tag, String message) {
    }
    void addDelegate(HelpShiftDelegate delegate);
    void addLongIssueField(String key, String customFieldType, long value);
    void addStringIssueField(String key, String customFieldType, String value);
    void addUserBooleanProperty(String key, boolean value);
    void addUserDateProperty(String key, String value);
    void addUserIntProperty(String key, int value);
    void addUserStringProperty(String key, String value);
    void checkIfConversationActive(HelpShiftConversationHandler handler);
    default void clearBreadCrumbs() {
    }
    void clearIssueFields();
    void clearProperties();
    default boolean isSupported() {
        return true;
    }
    default void leaveBreadCrumb(String crumb) {
    }
    void removeDelegate(HelpShiftDelegate delegate);
    void requestUnreadMessagesCount(HelpShiftNotificationHandler handler);
    void setEnableContactUs(ContactUsPolicy policy);
    default void setFaqFilter(FaqFilteringOperator operator, String[] tags) {
    }
    void setFullPrivacy(boolean fullPrivacy);
    void setLanguage(String languageCode);
    void setTags(String[] tags);
    void setUserIdentifier(String userId, String name, String email);
    void setup(String platformId, String domain, String iosAppId);
    void showFAQ();
    default void showOutboundSupport(String sourceType) {
    }
    void showSingleFAQ(String publishId);
    void showSupportConversation();
    void showFAQ(String sectionId);
}
