/*
 * Gives GLSurfaceView an EGL config by taking EGL's first match for fixed attributes, and throws
 * when nothing matches.
 */
package com.ellelin.mobile.android.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an RGB 565 (or better) OpenGL ES 2 configuration without depth buffer.
 */
public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
    /**
     * EGL10 has no constant for the OpenGL ES 2 renderable bit, so its EGL value is declared here.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final RenderSettings renderSettings;

    public ConfigChooser(RenderSettings renderSettings) {
        this.renderSettings = renderSettings;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // EGL treats these color and depth sizes as minimums, so a config with more bits can still
        // match.
        int[] attributes = {
                EGL10.EGL_RED_SIZE, 5,
                EGL10.EGL_GREEN_SIZE, 6,
                EGL10.EGL_BLUE_SIZE, 5,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };
        int[] count = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // eglChooseConfig can succeed with zero matches, so count is checked as well as the return
        // value.
        if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
            throw new IllegalArgumentException("No OpenGL ES 2 config");
        }
        return configs[0];
    }
}
