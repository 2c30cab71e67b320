package com.ellelin.mobile.utils;

/**
 * Runs an action on a given thread (the GL thread for RenderingThreadRunner).
 */
public interface Runner {
    void run(Runnable action);
}
