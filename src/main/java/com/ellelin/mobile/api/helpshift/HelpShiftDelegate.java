/*
 * Event callbacks for a delegate registered with HelpShiftProtocol.addDelegate and removed with
 * removeDelegate; errors carry a HelpshiftError kind plus a message.
 */
package com.ellelin.mobile.api.helpshift;

public interface HelpShiftDelegate {
    void sessionBegan();
    void sessionEnded();
    void newConversationStarted(String newConversationMessage);
    void conversationEnded();
    void userCompletedCustomerSatisfactionSurvey(int rating, String feedback);
    void userRepliedToConversation(String newMessage);
    void didReceiveError(HelpshiftError error, String message);
}
