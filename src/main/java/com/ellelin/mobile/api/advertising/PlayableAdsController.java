/*
 * Runs a playable ad by launching PlayableAdsActivity for a result and then turning that result
 * into a PlayableListener callback. startPlayable stores the ad unit id and listener in fields,
 * and the lifecycle listener registered in the constructor reads them back when the result
 * arrives. The stored listener is cleared once per result, so a second startPlayable before the
 * first result replaces the first listener, and only the latest one is told.
 */
package com.ellelin.mobile.api.advertising;

import android.content.Intent;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.CompactActivityLifecycleListener;
import com.ellelin.mobile.api.playable.PlayableAdsActivity;

/**
 * Plays a playable ad for the advertising bridge: the engine's string is the playable's address, shown by
 * PlayableAdsActivity, and comes back with the outcome. One session at a time, as in PlayableAdsApi.
 */
public final class PlayableAdsController {
    private final BaseActivity activity;

    private String adUnitId;
    private PlayableListener listener;

    public PlayableAdsController(BaseActivity activity) {
        this.activity = activity;
        // Registered once, at construction, so results are caught only if this controller is
        // created before startPlayable runs.
        activity.addListener(new CompactActivityLifecycleListener() {
            @Override
            public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
                // The null check drops results when nothing is pending, such as a repeat result
                // after the listener was cleared. Results for other request codes pass through
                // untouched.
                if (listener != null && requestCode == PlayableAdsActivity.REQUEST_CODE) {
                    // Copies the fields and clears the listener before any callback, so a callback
                    // that calls startPlayable keeps its new session instead of having it wiped
                    // afterwards.
                    final PlayableListener playableListener = listener;
                    final String playedAdUnitId = adUnitId;
                    listener = null;
                    // Defaults to the error code, used when the activity finishes without a result
                    // intent or without the result extra.
                    int result = PlayableAdsActivity.RESULT_ERROR_CODE;
                    String error = null;
                    if (data != null) {
                        result = data.getIntExtra(PlayableAdsActivity.EXTRA_CALLBACK_RESULT, PlayableAdsActivity.RESULT_ERROR_CODE);
                        error = data.getStringExtra(PlayableAdsActivity.EXTRA_ERROR_KEY);
                    }
                    switch (result) {
                        case PlayableAdsActivity.RESULT_WIN_CODE:
                            playableListener.onWin(playedAdUnitId);
                            break;
                        case PlayableAdsActivity.RESULT_LOSE_CODE:
                            playableListener.onLose(playedAdUnitId);
                            break;
                        default:
                            // Any code other than win or lose becomes UNKNOWN_ERROR, and a missing
                            // error text is replaced by a fixed message, so onError never gets a
                            // null message.
                            playableListener.onError(AdvertisingError.UNKNOWN_ERROR,
                                    error != null ? error : "Received null error message from PlayableAdsActivity.", playedAdUnitId);
                            break;
                    }
                }
                // Always false, so the result stays unhandled and other lifecycle listeners still
                // receive it.
                return false;
            }
        });
    }

    public void startPlayable(final String adUnitId, final PlayableListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
        final Intent intent = new Intent(activity, PlayableAdsActivity.class);
        // The ad unit id travels under the EXTRA_URL key, the only extra this intent carries.
        intent.putExtra(PlayableAdsActivity.EXTRA_URL, adUnitId);
        activity.startActivityForResult(intent, PlayableAdsActivity.REQUEST_CODE);
    }
}
