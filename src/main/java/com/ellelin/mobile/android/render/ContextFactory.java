/*
 * Creates and destroys the EGL context GLSurfaceView draws with, asking EGL for client version 2.
 */
package com.ellelin.mobile.android.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the OpenGL ES 2 context the engine draws with.
 */
public class ContextFactory implements GLSurfaceView.EGLContextFactory {
    /**
     * EGL10 lacks this attribute name, so its EGL value is declared here.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private final RenderSettings renderSettings;

    public ContextFactory(RenderSettings renderSettings) {
        this.renderSettings = renderSettings;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        int[] attributes = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        // EGL_NO_CONTEXT as the share argument means the new context shares no objects; the result
        // goes back as EGL returns it.
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attributes);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
