package com.ellelin.mobile.api.social;

/**
 * Receives an achievement's progress in percent, or why it could not be read.
 */
public interface AchievementProgressCallback {

    void onAchievementPercentProgress(int progress);

    void onError(GameServiceError errorCode, String message);
}
