/*
 * Stand-in for com.fyber.requesters.RewardedVideoRequester (Fyber SDK). request() answers at once: with the SDK
 * started a rewarded video is available (an intent for the stand-in's video screen), otherwise a request error.
 */
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.RewardedVideoActivity;

public final class RewardedVideoRequester {
    private final RequestCallback callback;

    private RewardedVideoRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    public void request(Context context) {
        if (Fyber.getStarted() == null) {
            callback.onRequestError(RequestError.SDK_NOT_STARTED);
        } else {
            callback.onAdAvailable(new Intent(context, RewardedVideoActivity.class));
        }
    }
}
