package com.ellelin.mobile.android.render;

/**
 * How AndroidGlView renders: the frame rate it paces frames to.
 */
public class RenderSettings {
    public long targetFps = 60;
}
