/*
 * Callback given to checkIfConversationActive: reports whether a conversation is active, or an
 * error.
 */
package com.ellelin.mobile.api.helpshift;

public interface HelpShiftConversationHandler {
    void handleConversationUpdate(boolean isConversationActive);
    void handleConversationError();
}
