/*
 * Receives the outcome of one minigame: a win, a loss, or an error with a message, each with
 * optional warning text.
 */
package com.ellelin.mobile.api.minigames;

public interface IResultListener {
    void onWin(String warning);
    void onLose(String warning);
    void onError(MiniGamesError error, String message, String warning);
}
