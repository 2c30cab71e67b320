/*
 * Operations each minigames implementation provides: preloading a game's resources by URL, and
 * starting the game with a listener for its outcome.
 */
package com.ellelin.mobile.api.minigames;

public interface MiniGamesProtocol {
    void preloadResources(String url);
    void startMiniGame(String url, IResultListener listener);
}
