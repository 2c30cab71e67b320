/*
 * Stand-in for Play Games Services v2 (com.google.android.gms.games): called members only.
 * Scores go to the leaderboards that PlayGames holds; each keeps the player's best score.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";

    LeaderboardsClient() {
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (PlayGames.account() == null) {
            return PlayGames.signInRequired();
        }
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra("leaderboardId", leaderboardId));
    }

    /** Fire and forget, like the service: an unknown leaderboard or a lower score changes nothing. */
    public void submitScore(String leaderboardId, long score) {
        Player player = PlayGames.account();
        synchronized (PlayGames.class) {
            if (player == null || !PlayGames.LEADERBOARDS.containsKey(leaderboardId)) {
                return;
            }
            PlayGames.LEADERBOARDS.merge(player.getPlayerId() + "/" + leaderboardId, score, Math::max);
        }
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
        Player player = PlayGames.account();
        if (player == null) {
            return PlayGames.signInRequired();
        }
        synchronized (PlayGames.class) {
            if (!PlayGames.LEADERBOARDS.containsKey(leaderboardId)) {
                return PlayGames.unknownId("leaderboard", leaderboardId);
            }
            Long best = PlayGames.LEADERBOARDS.get(player.getPlayerId() + "/" + leaderboardId);
            return Tasks.forResult(new AnnotatedData<>(best == null ? null : new LeaderboardScore(best)));
        }
    }
}
