/*
 * Error kinds sent to native code by ordinal, so reordering the constants changes what native code
 * receives.
 */
package com.ellelin.mobile.api.minigames;

public enum  MiniGamesError {
    MINI_GAMES_REQUEST_FAILED, NATIVE_MINI_GAMES_ERROR, NATIVE_START_MINI_GAMES_DEBUG, NATIVE_START_MINI_GAMES_WARNING, UNKNOWN_ERROR
}
