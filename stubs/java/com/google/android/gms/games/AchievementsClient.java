/*
 * Stand-in for Play Games Services v2 (com.google.android.gms.games): called members only.
 * Unlocks and steps go to the achievements that PlayGames holds.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        if (PlayGames.account() == null) {
            return PlayGames.signInRequired();
        }
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public Task<Void> unlockImmediate(String id) {
        Task<Boolean> task = step(id, Integer.MAX_VALUE);
        return task.isSuccessful() ? Tasks.forResult(null) : Tasks.forException(task.getException());
    }

    /** Succeeds with true when this call unlocked the achievement. */
    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        // Unlike the service, which fails an increment on a standard achievement, this caps its
        // steps at 1 and unlocks it.
        return step(id, numSteps);
    }

    /**
     * forceReload is ignored: each call rebuilds the list from the achievements PlayGames holds,
     * where the SDK may answer from its cache.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        Player player = PlayGames.account();
        if (player == null) {
            return PlayGames.signInRequired();
        }
        List<Achievement> all = new ArrayList<>();
        synchronized (PlayGames.class) {
            for (String id : PlayGames.ACHIEVEMENTS.keySet()) {
                all.add(PlayGames.achievement(player.getPlayerId(), id));
            }
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(all)));
    }

    private Task<Boolean> step(String id, int numSteps) {
        Player player = PlayGames.account();
        if (player == null) {
            return PlayGames.signInRequired();
        }
        synchronized (PlayGames.class) {
            Achievement before = PlayGames.achievement(player.getPlayerId(), id);
            if (before == null) {
                return PlayGames.unknownId("achievement", id);
            }
            int total = Math.max(before.getTotalSteps(), 1);
            int steps = (int) Math.min((long) before.getCurrentSteps() + numSteps, total);
            PlayGames.ACHIEVEMENT_STEPS.put(player.getPlayerId() + "/" + id, steps);
            return Tasks.forResult(before.getState() != Achievement.STATE_UNLOCKED && steps >= total);
        }
    }
}
