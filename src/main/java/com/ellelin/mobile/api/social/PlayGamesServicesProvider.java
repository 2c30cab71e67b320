/*
 * Facade over Google Play game services that hands every call to one of three collaborators built
 * in the constructor. Achievement and leaderboard operations go to their own objects, profile
 * queries go to the profile object, and sign-in state is handled by the shared helper. All three
 * collaborators share the same helper instance, and the achievement and leaderboard objects also
 * share one error-code mapper. Construction reads the current context, so it must run while a
 * BaseActivity is the current context.
 */
package com.ellelin.mobile.api.social;

import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;

import java.util.Map;

/**
 * Android Google Play Services Provider
 */
public final class PlayGamesServicesProvider {

    /**
     * Shared helper that owns sign-in state; profile, achievements and leaderboards are all
     * constructed around it.
     */
    private final GooglePlayServicesHelper mHelper;
    private final Profile profile;
    private final Achievements achievements;
    private final Leaderboards leaderboards;

    public PlayGamesServicesProvider() {
        // The cast requires the current context to be a BaseActivity, otherwise construction
        // throws ClassCastException.
        final BaseActivity context = (BaseActivity) AndroidModules.ContextProvider.getContext();
        // One mapper instance is shared by the helper, the achievements and the leaderboards.
        final GoogleErrorCodesMapper errorCodesMapper = new GoogleErrorCodesMapper();
        mHelper = new GooglePlayServicesHelper(context, errorCodesMapper);
        profile = new Profile(mHelper);

        achievements = new Achievements(context, mHelper, errorCodesMapper);
        leaderboards = new Leaderboards(context, mHelper, errorCodesMapper);
    }

    public void displayAchievements() {
        achievements.display();
    }

    public void displayLeaderboards(String leaderboardId) {
        leaderboards.display(leaderboardId);
    }

    public void forceLoadAchievements() {
        achievements.forceLoad();
    }

    public void forceLoadLeaderboards() {
        leaderboards.forceLoad();
    }

    /**
     * The result comes straight from the achievements object for the given id and increment.
     */
    public int getAchievementsProgress(String achievementId, int increment) {
        return achievements.getProgress(achievementId, increment);
    }

    public int getLeaderboardsProgress(String leaderboardsId) {
        return leaderboards.getProgress(leaderboardsId);
    }

    public String getProfileFirstName() {
        return profile.getFirstName();
    }

    public String getProfileLastName() {
        return profile.getLastName();
    }

    public String getProfileNickname() {
        return profile.getProfileNickname();
    }

    public String getProfileId() {
        return profile.getId();
    }

    /**
     * Both the new and the current step counts are passed through unchanged for the achievements
     * object to apply.
     */
    public void incrementAchievements(String achievementId, int newSteps, int currentSteps) {
        achievements.increment(achievementId, newSteps, currentSteps);
    }

    public boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    public void signIn(final SignInListener listener) {
        // Wraps the caller's listener in an anonymous adapter that forwards each of the three
        // outcomes unchanged.
        mHelper.signIn(new SignInListener() {

            @Override
            public void onSuccess(Map<String, String> tokens) {
                listener.onSuccess(tokens);
            }

            @Override
            public void onInteractionRequired() {
                listener.onInteractionRequired();
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        });
    }

    public void signOut() {
        mHelper.signOut();
    }

    public void submitLeaderboardsScore(String leaderboardId, int value) {
        leaderboards.submitScore(leaderboardId, value);
    }

    public void unlockAchievements(String achievementId) {
        achievements.unlock(achievementId);
    }

    /**
     * The status listener is registered on the shared helper, not on this facade.
     */
    public void setStatusListener(StatusListener statusListener) {
        mHelper.setStatusListener(statusListener);
    }
}
