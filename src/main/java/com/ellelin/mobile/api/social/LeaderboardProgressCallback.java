package com.ellelin.mobile.api.social;

/**
 * Receives the player's score on a leaderboard, or why it could not be read.
 */
public interface LeaderboardProgressCallback {

    void onProgressReceiveSuccess(int progress);

    void onProgressReceiveError(GameServiceError errorCode, String message);
}
