/*
 * Defers an interstitial load or display failure until the task runs, then hands the MaxError and
 * its mapped AdSdkError back to the listener. The action constant chosen at construction picks
 * which handler runs.
 */
package com.ellelin.mobile.api.advertising.applovin;

import com.applovin.mediation.MaxError;
import com.ellelin.mobile.api.advertising.AdSdkError;

public final class InterstitialErrorTask implements Runnable {

    public static final int ACTION_ON_AD_DISPLAY_FAILED = 0x0;
    public static final int ACTION_ON_AD_LOAD_FAILED = 0x1;

    /**
     * Holds one of the two ACTION constants.
     */
    public final int action;
    public final InterstitialAdListener listener;
    /**
     * SDK specific error class
     */
    public final MaxError error;
    /**
     * Error mapped from the SDK error
     */
    public final AdSdkError sdkError;

    public InterstitialErrorTask(final InterstitialAdListener listener,
                                 final MaxError error,
                                 final AdSdkError sdkError,
                                 final int action) {
        this.action = action;
        this.listener = listener;
        this.error = error;
        this.sdkError = sdkError;
    }

    @Override
    public final void run() {
        // Only ACTION_ON_AD_DISPLAY_FAILED (0) is matched explicitly, so any other value,
        // including an unknown one, is handled as a load failure.
        switch (action) {
            case ACTION_ON_AD_DISPLAY_FAILED:
                InterstitialAdListener.runDisplayFailed(listener, error, sdkError);
                break;
            default:
                InterstitialAdListener.runLoadFailed(listener, error, sdkError);
                break;
        }
    }
}
