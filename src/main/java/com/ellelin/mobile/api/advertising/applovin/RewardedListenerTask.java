/*
 * Defers a rewarded-ad loaded or hidden event until the task runs, then calls back into the
 * listener's static entry points.
 */
package com.ellelin.mobile.api.advertising.applovin;

public final class RewardedListenerTask implements Runnable {

    public static final int ACTION_ON_AD_LOADED = 0x0;
    public static final int ACTION_ON_AD_HIDDEN = 0x1;

    public final int action;
    public final RewardedAdListener listener;

    public RewardedListenerTask(final RewardedAdListener listener,
                                final int action) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Any action other than ACTION_ON_AD_LOADED (0) runs the hidden handler.
        switch (action) {
            case ACTION_ON_AD_LOADED:
                RewardedAdListener.runAdLoaded(listener);
                break;
            default:
                RewardedAdListener.runAdHidden(listener);
                break;
        }
    }
}
