/*
 * Implements GameServicesProtocol on Android by delegating each call to one of four collaborators
 * built in the constructor. The helper owns sign-in state and user info, and the other three read
 * that state through it. The two iOS-style setters and resetAchievements do nothing. Every other
 * method passes its arguments and callback straight through, so threading and error reporting are
 * decided by the collaborators.
 */
package com.ellelin.mobile.api.social;

import androidx.annotation.NonNull;

import com.ellelin.mobile.android.BaseActivity;

public final class GooglePlayGameServicesApi implements GameServicesProtocol {

    private final GooglePlayServicesHelper mHelper;
    private final Achievements achievements;
    private final Leaderboards leaderboards;
    private final Profile profile;

    /**
     * The helper is created first because Profile, Achievements and Leaderboards all take it. The
     * single mapper is shared, so errors from sign-in and from leaderboard calls are classified
     * the same way.
     */
    public GooglePlayGameServicesApi(@NonNull BaseActivity activity) {
        GoogleErrorCodesMapper errorCodesMapper = new GoogleErrorCodesMapper();
        mHelper = new GooglePlayServicesHelper(activity, errorCodesMapper);
        profile = new Profile(mHelper);
        achievements = new Achievements(activity, mHelper, errorCodesMapper);
        leaderboards = new Leaderboards(activity, mHelper, errorCodesMapper);
    }

    @Override
    public void setPlatformAuthServiceListener(PlatformAuthServiceListener listener) {
        /* NA for Android */
    }

    @Override
    public void setIOSAuthType(IosAuthType type) {
        /* NA for Android */
    }

    @Override
    public void displayAchievements() {
        achievements.display();
    }

    @Override
    public void displayLeaderboard(String leaderboardID) {
        leaderboards.display(leaderboardID);
    }

    @Override
    public void getAchievementPercentProgress(String achievementID,
                                              AchievementProgressCallback callback) {
        achievements.getAchievementPercentProgress(achievementID, callback);
    }

    @Override
    public void getLeaderboardProgress(String leaderboardID, LeaderboardProgressCallback callback) {
        leaderboards.getProgress(leaderboardID, callback);
    }

    @Override
    public String getProfileFirstName() {
        return profile.getFirstName();
    }

    @Override
    public String getProfileId() {
        return profile.getId();
    }

    @Override
    public String getProfileLastName() {
        return profile.getLastName();
    }

    @Override
    public String getProfileNickname() {
        // Returns the display name saved at sign-in, or an empty string while not signed in.
        return profile.getProfileNickname();
    }

    @Override
    public void getUserInfo(UserInfoListener listener) {
        // Fetches a new server auth token into the helper's current UserInfo. It does not re-run
        // sign-in or change the signed-in flag.
        mHelper.getUserInfo(listener);
    }

    @Override
    public void incrementAchievement(String achievementID,
                                     int numSteps,
                                     GameServicesListener listener) {
        achievements.increment(achievementID, numSteps, listener);
    }

    @Override
    public void isSignedIn(IsSignedInListener callback) {
        mHelper.isSignedIn(callback);
    }

    /**
     * The listener is never called, so callers must not wait on it here.
     */
    @Override
    public void resetAchievements(GameServicesListener listener) {
        // not supported
    }

    @Override
    public void signIn(SignInStatusListener listener) {
        mHelper.signIn(listener);
    }

    @Override
    public void submitLeaderboardScore(String leaderboardID,
                                       int score,
                                       GameServicesListener listener) {
        leaderboards.submitScore(leaderboardID, score, listener);
    }

    @Override
    public void unlockAchievement(String achievementID, GameServicesListener listener) {
        achievements.unlock(achievementID, listener);
    }
}
