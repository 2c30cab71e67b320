/*
 * Wraps the Play Games leaderboards client for showing a board, reading the current player's score
 * and submitting scores. Each public method first reads the helper's cached signed-in flag.
 * getProgress and submitScore report NOT_AUTHORIZED through their callback when signed out, while
 * display just returns. Load failures are converted to GameServiceError by the shared mapper, and
 * progress results are delivered through a RenderingThreadExecutor.
 */
package com.ellelin.mobile.api.social;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.safedk.android.utils.Logger;
import com.ellelin.mobile.utils.RenderingThreadExecutor;

final class Leaderboards {

    /**
     * Request code passed with the leaderboard activity; any onActivityResult handling must match
     * this value.
     */
    private static final int LEADERBOARDS_REQUEST_CODE = 5;

    private final Activity mContext;
    private final GooglePlayServicesHelper mHelper;
    private final GoogleErrorCodesMapper errorCodesMapper;

    public Leaderboards(@NonNull Activity context,
                        @NonNull GooglePlayServicesHelper helper,
                        @NonNull GoogleErrorCodesMapper errorCodesMapper) {
        mContext = context;
        mHelper = helper;
        this.errorCodesMapper = errorCodesMapper;
    }

    public void display(String leaderboardID) {
        // Returns with no callback or error when signed out, so callers get no signal.
        if (!mHelper.isSignedIn()) {
            return;
        }

        // A failure to get the intent has no listener, so it is ignored.
        PlayGames.getLeaderboardsClient(mContext).getLeaderboardIntent(leaderboardID)
                .addOnSuccessListener(intent -> startLeaderboardIntent(intent));

    }

    public void getProgress(String leaderboardID, final LeaderboardProgressCallback callback) {
        if (!mHelper.isSignedIn()) {
            callback.onProgressReceiveError(GameServiceError.NOT_AUTHORIZED,
                    "Error: user not authenticated");
            return;
        }

        // Reads the all-time score on the public collection. Each listener gets its own executor
        // instance.
        PlayGames.getLeaderboardsClient(mContext).loadCurrentPlayerLeaderboardScore(leaderboardID, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(new RenderingThreadExecutor(), data -> handleProgressData(callback, data))
                .addOnFailureListener(new RenderingThreadExecutor(), error -> handleProgressFailure(callback, error));
    }

    public void submitScore(String leaderboardID, int score, GameServicesListener callback) {
        if (!mHelper.isSignedIn()) {
            callback.onFail(GameServiceError.NOT_AUTHORIZED, "Error: user not authenticated");
            return;
        }

        // Checked after the auth check, so a signed-out caller with a score of 0 gets
        // NOT_AUTHORIZED, not INVALID_PARAMETER. A score of 0 or below never reaches the client.
        if (score <= 0) {
            callback.onFail(GameServiceError.INVALID_PARAMETER,
                    "Error: score should be more than 0");
            return;
        }

        // This is the submit call that returns no result. onSuccess fires as soon as the request
        // is handed to the client, not after Play Games accepts the score.
        PlayGames.getLeaderboardsClient(mContext).submitScore(leaderboardID, score);
        callback.onSuccess();
    }

    private void startLeaderboardIntent(@Nullable Intent intent) {
        if (intent != null) {
            startActivityForResult(mContext, intent, LEADERBOARDS_REQUEST_CODE);
        }
    }

    /**
     * Handles the two missing-data cases separately, so the message tells whether the wrapper or
     * the score itself was null. Both report UNKNOWN.
     */
    private static void handleProgressData(LeaderboardProgressCallback callback, AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
        if (leaderboardScoreAnnotatedData != null) {
            LeaderboardScore score = leaderboardScoreAnnotatedData.get();
            if (score != null) {
                // The raw score is a long and is narrowed to int for the callback.
                callback.onProgressReceiveSuccess((int) score.getRawScore());
            } else {
                callback.onProgressReceiveError(GameServiceError.UNKNOWN,
                        "Leaderboard getProgress error: data is null");
            }
        } else {
            callback.onProgressReceiveError(GameServiceError.UNKNOWN,
                    "Leaderboard getProgress error: leaderboardScoreAnnotatedData is null");
        }
    }

    private void handleProgressFailure(LeaderboardProgressCallback callback, @NonNull Exception error) {
        // The message can be null when the exception has none.
        callback.onProgressReceiveError(errorCodesMapper.map(error), error.getMessage());
    }

    // Logs the call through SafeDK before starting the activity
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        // Writes a fixed debug line before the null check, so it is logged even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
