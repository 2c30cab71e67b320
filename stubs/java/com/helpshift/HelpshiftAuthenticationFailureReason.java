/* Stand-in for the Helpshift SDK's authentication failure reasons (com.helpshift). */
package com.helpshift;

public enum HelpshiftAuthenticationFailureReason {
    REASON_AUTH_TOKEN_NOT_PROVIDED,
    REASON_INVALID_AUTH_TOKEN
}
