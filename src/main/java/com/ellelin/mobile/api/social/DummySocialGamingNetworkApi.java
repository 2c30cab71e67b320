/*
 * Provides a SocialGamingNetworkApi backed by a local protocol that keeps a signed-in flag and a
 * profile map in memory. Signing in succeeds immediately with a fixed profile id, signing out
 * clears it, and after each change every registered status listener is told the new state.
 * Achievement and leaderboard calls do nothing, except that leaderboard progress requests report
 * an error at once.
 */
package com.ellelin.mobile.api.social;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DummySocialGamingNetworkApi extends SocialGamingNetworkApi {

    private static final class DummyGameServicesProtocol implements GameServicesProtocol {
        private boolean signedIn = false;
        /**
         * The same map instance is given to sign-in listeners and status listeners, so a later
         * clear() is visible through any reference they kept, including the base class's userInfo.
         */
        private final Map<String, String> profileInfo = new HashMap<String, String>();
        private final List<StatusListener> statusListeners = new ArrayList<StatusListener>();

        private void onProfileChanged() {
            // Listeners are told in registration order, on the thread that signed in or out.
            for (StatusListener l : statusListeners) {
                l.onChanged(isSignedIn(), getProfileId(false), profileInfo);
            }
        }

        @Override
        public boolean addStatusListener(StatusListener listener) {
            // Duplicates are allowed: a listener added twice is notified twice, and each remove
            // drops one occurrence.
            return statusListeners.add(listener);
        }

        @Override
        public void getLeaderboardsProgress(String lId, LeaderboardProgressCallback callback) {
            // The error is reported synchronously, before this method returns.
            callback.onProgressReceiveError("Leaderboard not supported");

        }

        @Override
        public boolean isSignedIn() {
            return signedIn;
        }

        @Override
        public boolean removeStatusListener(StatusListener listener) {
            return statusListeners.remove(listener);
        }

        @Override
        public void signIn(SignInListener listener) {
            signedIn = true;
            // Only the id key is filled; the name and nickname getters are not copied into the
            // map.
            profileInfo.put("id", getProfileId(false));
            // The sign-in listener is answered before the status listeners are notified.
            listener.onSuccess(profileInfo);
            onProfileChanged();
        }

        @Override
        public void signOut() {
            signedIn = false;
            profileInfo.clear();
            onProfileChanged();
        }

        @Override
        public void authenticateUserAndUseAnOldSignature(boolean oldSignatureWasUsed) {}

        @Override
        public void displayAchievements() {}

        @Override
        public void displayLeaderboards(String leaderboardId) {}

        @Override
        public void forceLoadAchievements() {}

        @Override
        public void forceLoadLeaderboards() {}

        @Override
        public int getAchievementsProgress(String achievement, int completedSteps) {
            // Always 0, whatever achievement or default value is passed.
            return 0;
        }

        @Override
        public String getProfileFirstName() {
            return "Dummy";
        }

        @Override
        public String getProfileId(boolean hashed) {
            // hashed is ignored, so the same id is returned either way.
            return "dummy_profile_id";
        }

        @Override
        public String getProfileLastName() {
            return "Dummy Profile";
        }

        @Override
        public String getProfileNickname() {
            return "Dummy User Nickname";
        }

        @Override
        public void incrementAchievements(String achievement, int completedSteps, int totalSteps) {}

        @Override
        public void resetAchievements() {}

        @Override
        public void submitLeaderboardsScore(String leaderboardId, int score) {}

        @Override
        public void unlockAchievements(String achievementName) {}
    }

    public DummySocialGamingNetworkApi() {
        super(new DummyGameServicesProtocol());
    }

}
