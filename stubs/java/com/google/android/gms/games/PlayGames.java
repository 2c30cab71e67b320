/*
 * Stand-in for Play Games Services v2 (com.google.android.gms.games): called members only.
 * It plays the Play Games service for this device. It holds the signed-in account that a run or
 * test sets with setAccount (none: every call answers as the service does for no account), the
 * achievements and leaderboards defined for the game (as in the Play Console), and what the player
 * submits to them, so a run reads back what it wrote.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayGames {
    private static Player account;
    private static String serverAuthCode;
    /** Achievement id to total steps (0 for a standard achievement). */
    static final Map<String, Integer> ACHIEVEMENTS = new LinkedHashMap<>();
    /** "playerId/achievementId" to steps done (a standard one has 1 when unlocked). */
    static final Map<String, Integer> ACHIEVEMENT_STEPS = new LinkedHashMap<>();
    /** Leaderboard id to the player's best scores, keyed "playerId/leaderboardId". */
    static final Map<String, Long> LEADERBOARDS = new LinkedHashMap<>();

    private PlayGames() {
    }

    /** Signs the device's account in (playerId null: no account). */
    public static synchronized void setAccount(String playerId, String displayName, String authCode) {
        account = playerId == null ? null : new Player(playerId, displayName);
        serverAuthCode = authCode;
    }

    public static synchronized void defineAchievement(String id, int totalSteps) {
        ACHIEVEMENTS.put(id, totalSteps);
    }

    public static synchronized void defineLeaderboard(String id) {
        LEADERBOARDS.putIfAbsent(id, null);
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    static synchronized Player account() {
        return account;
    }

    static synchronized String serverAuthCode() {
        return serverAuthCode;
    }

    /** The failure every call gives while no account is signed in. */
    static <T> Task<T> signInRequired() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign in required")));
    }

    static <T> Task<T> unknownId(String what, String id) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "Unknown " + what + ": " + id)));
    }

    static synchronized Achievement achievement(String playerId, String id) {
        Integer total = ACHIEVEMENTS.get(id);
        if (total == null) {
            return null;
        }
        Integer steps = ACHIEVEMENT_STEPS.get(playerId + "/" + id);
        return new Achievement(id, total, steps == null ? 0 : steps);
    }
}
