/*
 * Forwards achievement, leaderboard and profile calls to a GameServicesProtocol. It also keeps two
 * pieces of state: the latest user info map, and a flag in BasePreferences that decides whether
 * autoSignIn may try to sign in. signIn stores the outcome of each attempt, signOut stores false,
 * and autoSignIn reads the flag, treating a missing value as true so that the first run tries to
 * sign in.
 */
package com.ellelin.mobile.api.social;

import com.ellelin.mobile.api.Api;
import com.ellelin.mobile.utils.BasePreferences;

import java.util.Map;

public abstract class SocialGamingNetworkApi implements Api {

    /**
     * Preferences key under which the auto sign-in flag is stored.
     */
    private static final String AUTO_SIGN_IN_REQUIRED = "LAST_AUTO_SIGNIN_RESULT_KEY";

    private final GameServicesProtocol implementation;
    /**
     * Null until the first status change or successful sign-in; after that it holds the map the
     * protocol supplied, not a copy.
     */
    protected Map<String, String> userInfo;

    protected SocialGamingNetworkApi(GameServicesProtocol gameServicesProtocol) {
        implementation = gameServicesProtocol;
        // Registered during construction, so every status change reported by the protocol replaces
        // userInfo.
        addStatusListener(new StatusListener() {
            @Override
            public void onChanged(boolean signedIn, String profileId, Map<String, String> info) {
                userInfo = info;
            }
        });
    }

    private void setAutoSignInRequired(BasePreferences preferences, boolean required) {
        preferences.putBoolean(AUTO_SIGN_IN_REQUIRED, required);
    }

    /**
     * Add status listener to receive status changes.
     */
    @SuppressWarnings("unused")
    public boolean addStatusListener(StatusListener listener) {
        return implementation.addStatusListener(listener);
    }

    @SuppressWarnings("unused")
    public void authenticateUserAndUseAnOldSignature(boolean useOldSignature) {
        implementation.authenticateUserAndUseAnOldSignature(useOldSignature);
    }

    /**
     * Signs in unless the last sign-in attempt failed or the user signed out.
     */
    public void autoSignIn(BasePreferences preferences, final SignInListener listener) {
        // A missing key counts as true, so auto sign-in is tried until a failed sign-in or a
        // sign-out stores false.
        if (preferences.getBoolean(AUTO_SIGN_IN_REQUIRED, true))
            signIn(preferences, listener);
        else
            listener.onFail("Auto sign in error");
    }

    @SuppressWarnings("unused")
    public void displayAchievements() {
        implementation.displayAchievements();
    }

    @SuppressWarnings("unused")
    public void displayLeaderboards(String leaderboardId) {
        implementation.displayLeaderboards(leaderboardId);
    }

    @SuppressWarnings("unused")
    public void forceLoadAchievements() {
        implementation.forceLoadAchievements();
    }

    @SuppressWarnings("unused")
    public void forceLoadLeaderboards() {
        implementation.forceLoadLeaderboards();
    }

    public int getAchievementsProgress(String name, int defaultValue) {
        return implementation.getAchievementsProgress(name, defaultValue);
    }

    public void getLeaderboardsProgress(String leaderboardId, LeaderboardProgressCallback callback) {
        implementation.getLeaderboardsProgress(leaderboardId, callback);
    }

    public String getProfileFirstName() {
        return implementation.getProfileFirstName();
    }

    public String getProfileId(boolean hashed) {
        return implementation.getProfileId(hashed);
    }

    public String getProfileLastName() {
        return implementation.getProfileLastName();
    }

    public String getProfileNickname() {
        return implementation.getProfileNickname();
    }

    public Map<String, String> getUserInfo() {
        return userInfo;
    }

    public <T extends Api> boolean haveSupport(Class<T> cls) {
        // Exact class comparison: true only for SocialGamingNetworkApi itself, false for its
        // subclasses and any other Api type.
        return SocialGamingNetworkApi.class == cls;
    }

    public void incrementAchievements(String name, int steps, int defaultValue) {
        implementation.incrementAchievements(name, steps, defaultValue);
    }

    public boolean isSignedIn() {
        return implementation.isSignedIn();
    }

    @SuppressWarnings("unused")
    public boolean removeStatusListener(StatusListener listener) {
        return implementation.removeStatusListener(listener);
    }

    public void resetAchievements() {
        implementation.resetAchievements();
    }

    /**
     * Tries to sign in and stores whether auto sign-in should be attempted next time.
     */
    public final void signIn(final BasePreferences preferences, final SignInListener listener) {
        // Wraps the caller's listener so the outcome is saved before the caller is told.
        implementation.signIn(new SignInListener() {
            @Override public void onFail(String error) {
                // A failure disables later auto sign-in until a manual signIn succeeds.
                storeAutoSignIn(SocialGamingNetworkApi.this, preferences, false);
                listener.onFail(error);
            }

            @Override public void onInteractionRequired() {
                // Needing user interaction changes no stored state.
                listener.onInteractionRequired();
            }

            @Override public void onSuccess(Map<String, String> userInfo) {
                // userInfo is set before the caller's listener runs, so getUserInfo called inside
                // onSuccess already returns the new map.
                SocialGamingNetworkApi.this.userInfo = userInfo;
                storeAutoSignIn(SocialGamingNetworkApi.this, preferences, true);
                listener.onSuccess(SocialGamingNetworkApi.this.userInfo);
            }
        });
    }

    public void signOut(BasePreferences preferences) {
        // Storing false means autoSignIn will not try again until an explicit signIn succeeds.
        implementation.signOut();
        setAutoSignInRequired(preferences, false);
    }

    public void submitLeaderboardsScore(String id, int score) {
        implementation.submitLeaderboardsScore(id, score);
    }

    @SuppressWarnings("unused")
    public void unlockAchievements(String name) {
        implementation.unlockAchievements(name);
    }

    /**
     * Static package-level route to the private setter, called from the anonymous listener in
     * signIn.
     */
    static void storeAutoSignIn(SocialGamingNetworkApi socialApi, BasePreferences preferences,
            boolean state) {
        socialApi.setAutoSignInRequired(preferences, state);
    }
}
