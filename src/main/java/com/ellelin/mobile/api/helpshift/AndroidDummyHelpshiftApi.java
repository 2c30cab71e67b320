/*
 * Implements HelpShiftProtocol without doing anything: every void method ignores its arguments and
 * returns at once, and nothing is stored or logged. Callers that check isSupported first can skip
 * support features entirely when handed this object.
 */
package com.ellelin.mobile.api.helpshift;

import com.ellelin.mobile.api.helpshift.config.ContactUsPolicy;

/**
 * Keeps no state, so one instance can be shared freely and calls may come in any order from any
 * thread.
 */
public class AndroidDummyHelpshiftApi implements HelpShiftProtocol {

    @Override
    public void addDebugLog(String tag, String message) {

    }

    @Override
    public void addDelegate(HelpShiftDelegate delegate) {

    }

    @Override
    public void addLongIssueField(String key, String customFieldType, long value) {

    }

    @Override
    public void addStringIssueField(String key, String customFieldType, String value) {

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

    }

    @Override
    public void clearBreadCrumbs() {

    }

    @Override
    public void clearIssueFields() {

    }

    @Override
    public void clearProperties() {

    }

    /**
     * Always answers false, unlike the real implementation, whose answer comes from
     * HelpShiftUtils.
     */
    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public void leaveBreadCrumb(String crumb) {

    }

    @Override
    public void removeDelegate(HelpShiftDelegate delegate) {

    }

    @Override
    public void requestUnreadMessagesCount(HelpShiftNotificationHandler handler) {

    }

    @Override
    public void setEnableContactUs(ContactUsPolicy policy) {

    }

    @Override
    public void setFaqFilter(FaqFilteringOperator operator, String[] tags) {

    }

    @Override
    public void setFullPrivacy(boolean fullPrivacy) {

    }

    @Override
    public void setLanguage(String languageCode) {

    }

    @Override
    public void setTags(String[] tags) {

    }

    @Override
    public void setUserIdentifier(String userId, String name, String email) {

    }

    @Override
    public void setup(String appId, String domain, String platformId) {

    }

    @Override
    public void showFAQ() {

    }

    @Override
    public void showOutboundSupport(String sourceType) {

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
