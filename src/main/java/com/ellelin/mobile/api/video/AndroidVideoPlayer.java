package com.ellelin.mobile.api.video;

import com.ellelin.mobile.utils.RenderingThreadRunner;

/**
 * Carries the full-screen player's outcome (a VideoResult name and its extra text) to the engine, on the rendering
 * thread.
 */
public final class AndroidVideoPlayer {

    public static void videoResult(final String result, final String extra) {
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                native_videoResult(result, extra);
            }
        });
    }

    private static native void native_videoResult(String result, String extra);
}
