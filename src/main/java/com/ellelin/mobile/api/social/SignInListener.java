package com.ellelin.mobile.api.social;

import java.util.Map;

/**
 * Receives the outcome of a sign-in: the player's tokens, a need for the user's interaction, or a
 * failure.
 */
public interface SignInListener {

    void onSuccess(Map<String, String> tokens);

    void onInteractionRequired();

    void onFail();
}
