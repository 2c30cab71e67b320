/*
 * Declares the game-services operations that callers use: sign-in and auth status, profile fields,
 * achievements and leaderboards. Operations that complete later report through their listener or
 * callback argument. The profile getters return strings at once, from whatever state the
 * implementation already holds.
 */
package com.ellelin.mobile.api.social;

public interface GameServicesProtocol {

    void setPlatformAuthServiceListener(PlatformAuthServiceListener listener);

    void displayAchievements();

    void displayLeaderboard(String leaderboardID);

    void getAchievementPercentProgress(String achievementID, AchievementProgressCallback callback);

    void getLeaderboardProgress(String leaderboardID, LeaderboardProgressCallback callback);

    String getProfileFirstName();

    String getProfileId();

    String getProfileLastName();

    String getProfileNickname();

    void getUserInfo(UserInfoListener callback);

    void incrementAchievement(String achievementID, int numSteps, GameServicesListener callback);

    void isSignedIn(IsSignedInListener callback);

    void resetAchievements(GameServicesListener callback);

    /**
     * Only some implementations act on this; the Android one ignores it.
     */
    void setIOSAuthType(IosAuthType type);

    void signIn(SignInStatusListener listener);

    void submitLeaderboardScore(String leaderboardID,
                                int score,
                                GameServicesListener callback);

    void unlockAchievement(String achievementID, GameServicesListener callback);
}
