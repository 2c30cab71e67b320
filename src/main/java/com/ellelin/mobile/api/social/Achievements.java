/*
 * Wraps the Play Games achievements client for one activity: showing the achievements screen,
 * reading one achievement's progress, incrementing and unlocking. Each call first asks
 * GooglePlayServicesHelper whether a player is signed in. When none is, display does nothing and
 * the other calls report NOT_AUTHORIZED without touching the client. Task results reach the
 * callbacks through a RenderingThreadExecutor, and failures pass through GoogleErrorCodesMapper to
 * become a GameServiceError.
 */
package com.ellelin.mobile.api.social;

import androidx.annotation.NonNull;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadExecutor;

/**
 * Achievement calls, all gated on the helper's signed-in flag, like Leaderboards.
 */
final class Achievements {

    /**
     * Request code used when starting the achievements activity.
     */
    private static final int ACHIEVEMENTS_REQUEST_CODE = 6;

    private final BaseActivity mContext;
    private final GooglePlayServicesHelper mHelper;
    private final GoogleErrorCodesMapper errorCodesMapper;

    public Achievements(@NonNull BaseActivity context,
                        @NonNull GooglePlayServicesHelper helper,
                        @NonNull GoogleErrorCodesMapper errorCodesMapper) {
        mContext = context;
        mHelper = helper;
        this.errorCodesMapper = errorCodesMapper;
    }

    public void display() {
        if (!mHelper.isSignedIn()) {
            return;
        }

        // Only success is handled: the intent is launched through
        // Leaderboards.startActivityForResult, and nothing is reported back to the caller either
        // way.
        PlayGames.getAchievementsClient(mContext).getAchievementsIntent()
                .addOnSuccessListener(intent -> Leaderboards.startActivityForResult(mContext, intent, ACHIEVEMENTS_REQUEST_CODE));
    }

    public void getAchievementPercentProgress(final String achievementID, final AchievementProgressCallback callback) {
        if (!mHelper.isSignedIn()) {
            callback.onError(GameServiceError.NOT_AUTHORIZED, "Error: user not authenticated");
            return;
        }

        // load(false) lets the client answer from cached data instead of forcing a reload;
        // handleProgressData then searches the whole list for the id.
        PlayGames.getAchievementsClient(mContext).load(false)
                .addOnSuccessListener(new RenderingThreadExecutor(), data -> handleProgressData(achievementID, callback, data))
                .addOnFailureListener(new RenderingThreadExecutor(), error -> callback.onError(errorCodesMapper.map(error), error.getMessage()));
    }

    public void increment(String achievementID, int numSteps, final GameServicesListener callback) {
        if (!mHelper.isSignedIn()) {
            callback.onFail(GameServiceError.NOT_AUTHORIZED, "Error: user not authenticated");
            return;
        }

        // Zero or negative step counts are refused here, before any request is sent.
        if (numSteps <= 0) {
            callback.onFail(GameServiceError.INVALID_PARAMETER, "Error: steps should be more than 0");
            return;
        }

        PlayGames.getAchievementsClient(mContext).incrementImmediate(achievementID, numSteps)
                .addOnSuccessListener(new RenderingThreadExecutor(), unlocked -> callback.onSuccess())
                .addOnFailureListener(new RenderingThreadExecutor(), error -> callback.onFail(errorCodesMapper.map(error), error.getMessage()));
    }

    public void unlock(String achievementID, final GameServicesListener callback) {
        if (!mHelper.isSignedIn()) {
            callback.onFail(GameServiceError.NOT_AUTHORIZED, "Error: user not authenticated");
            return;
        }

        PlayGames.getAchievementsClient(mContext).unlockImmediate(achievementID)
                .addOnSuccessListener(new RenderingThreadExecutor(), nothing -> callback.onSuccess())
                .addOnFailureListener(new RenderingThreadExecutor(), error -> callback.onFail(errorCodesMapper.map(error), error.getMessage()));
    }

    /**
     * An incremental achievement reports its steps as a percentage of the total; a standard one
     * reports 100 when unlocked and 0 otherwise.
     */
    private static void handleProgressData(String achievementID, AchievementProgressCallback callback, AnnotatedData<AchievementBuffer> data) {
        // A null result and a null buffer both end in UNKNOWN, before any buffer needs releasing.
        AchievementBuffer buffer = data != null ? data.get() : null;
        if (buffer == null) {
            callback.onError(GameServiceError.UNKNOWN, "Achievement getProgress error: data is null");
            return;
        }
        try {
            for (Achievement achievement : buffer) {
                if (achievement.getAchievementId().equals(achievementID)) {
                    if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                        // Integer division rounds down: 3 of 7 steps gives 300 / 7 = 42.
                        callback.onAchievementPercentProgress(achievement.getCurrentSteps() * 100 / achievement.getTotalSteps());
                    } else {
                        callback.onAchievementPercentProgress(achievement.getState() == Achievement.STATE_UNLOCKED ? 100 : 0);
                    }
                    return;
                }
            }
        } finally {
            // The buffer is released on every exit from the loop, including the return right after
            // a match.
            buffer.release();
        }
        // Reached only when no achievement in the buffer has the requested id.
        callback.onError(GameServiceError.INVALID_PARAMETER, "Achievement not found: " + achievementID);
    }
}
